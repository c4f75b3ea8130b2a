package com.fenrelia.handlers;

import com.fenrelia.handlers.ad2200.Authentication_2208;
import com.fenrelia.handlers.ad2200.BindInviteCode_2205;
import com.fenrelia.handlers.ad2200.BindWechat_2206;
import com.fenrelia.handlers.ad2200.CloseAd_2201;
import com.fenrelia.handlers.ad2200.Feedback_2209;
import com.fenrelia.handlers.ad2200.Fullname_2210;
import com.fenrelia.handlers.ad2200.IDCard_2211;
import com.fenrelia.handlers.ad2200.LastAdStatus_2207;
import com.fenrelia.handlers.ad2200.Oaid_2214;
import com.fenrelia.handlers.ad2200.PhoneCode_2212;
import com.fenrelia.handlers.ad2200.PhoneNumber_2213;
import com.fenrelia.handlers.ad2200.ReloadAd_2215;
import com.fenrelia.handlers.ad2200.ReloadCloseAd_2217;
import com.fenrelia.handlers.ad2200.ReloadShowAd_2216;
import com.fenrelia.handlers.ad2200.ShowAd_2200;
import com.fenrelia.handlers.ad2200.StartReflect_2203;
import com.fenrelia.handlers.ad2200.StartShare_2204;
import com.fenrelia.handlers.ad2200.UserCenter_2202;
import com.fenrelia.handlers.custom200.ChgHostToIP_0201;
import com.fenrelia.handlers.custom200.GetValue_0203;
import com.fenrelia.handlers.custom200.RemoveKey_0204;
import com.fenrelia.handlers.custom200.SetCallback_0200;
import com.fenrelia.handlers.custom200.SetKeyValue_0202;
import com.fenrelia.handlers.eyousdk2100.BindAccount_2105;
import com.fenrelia.handlers.eyousdk2100.CheckCurrency_2101;
import com.fenrelia.handlers.eyousdk2100.GetContinentid_2106;
import com.fenrelia.handlers.eyousdk2100.GoGoogleplay_2104;
import com.fenrelia.handlers.eyousdk2100.Guide_2114;
import com.fenrelia.handlers.eyousdk2100.OpenBBS_2111;
import com.fenrelia.handlers.eyousdk2100.OpenCustomerService_2103;
import com.fenrelia.handlers.eyousdk2100.OpenRate_2112;
import com.fenrelia.handlers.eyousdk2100.OpenSNS_2113;
import com.fenrelia.handlers.eyousdk2100.OtherShowpay_2107;
import com.fenrelia.handlers.eyousdk2100.ServerInfo_2100;
import com.fenrelia.handlers.eyousdk2100.ShowKrGift_2109;
import com.fenrelia.handlers.eyousdk2100.StartForGift_2102;
import com.fenrelia.handlers.eyousdk2100.freePay_2108;
import com.fenrelia.handlers.eyousdk2100.showPreActivity_2115;
import com.fenrelia.handlers.eyousdk2100.showTVDialog_2110;
import com.fenrelia.handlers.file0500.CopyAssetsToSD_0509;
import com.fenrelia.handlers.file0500.CreateFile_0502;
import com.fenrelia.handlers.file0500.Download_0507;
import com.fenrelia.handlers.file0500.Exist_0505;
import com.fenrelia.handlers.file0500.ExtrnalWritablePath_512;
import com.fenrelia.handlers.file0500.Length_0511;
import com.fenrelia.handlers.file0500.LoadFile_0503;
import com.fenrelia.handlers.file0500.Mkdir_0500;
import com.fenrelia.handlers.file0500.RmFile_0504;
import com.fenrelia.handlers.file0500.Rmdir_0501;
import com.fenrelia.handlers.file0500.Unzip_0508;
import com.fenrelia.handlers.file0500.Upload_0506;
import com.fenrelia.handlers.file0500.WritablePath_0510;
import com.fenrelia.handlers.image0800.CropPictureFromPixel_0801;
import com.fenrelia.handlers.image0800.CropPictureFromScale_0802;
import com.fenrelia.handlers.image0800.Icon_0803;
import com.fenrelia.handlers.image0800.ObtainPicture_0800;
import com.fenrelia.handlers.image0800.SavePicture_806;
import com.fenrelia.handlers.image0800.ScreenCapture_0805;
import com.fenrelia.handlers.infos0000.AppName_0002;
import com.fenrelia.handlers.infos0000.BatteryLevel_0007;
import com.fenrelia.handlers.infos0000.BrightNess_0008;
import com.fenrelia.handlers.infos0000.Build_0001;
import com.fenrelia.handlers.infos0000.DeviceName_0009;
import com.fenrelia.handlers.infos0000.DeviceVersion_0015;
import com.fenrelia.handlers.infos0000.GetDistInfo_0016;
import com.fenrelia.handlers.infos0000.GoogleVersion_0020;
import com.fenrelia.handlers.infos0000.Imei_0014;
import com.fenrelia.handlers.infos0000.MacAddress_0010;
import com.fenrelia.handlers.infos0000.Memory_0011;
import com.fenrelia.handlers.infos0000.NetworkState_0006;
import com.fenrelia.handlers.infos0000.PackageName_0003;
import com.fenrelia.handlers.infos0000.SDKId_0005;
import com.fenrelia.handlers.infos0000.TotalMemory_0012;
import com.fenrelia.handlers.infos0000.Version_0004;
import com.fenrelia.handlers.infos0000.WifiInfo_0013;
import com.fenrelia.handlers.infos0000.getGUID_0018;
import com.fenrelia.handlers.keyboard0700.CancelInput_0707;
import com.fenrelia.handlers.keyboard0700.CommitInput_0703;
import com.fenrelia.handlers.keyboard0700.InputMessage_0702;
import com.fenrelia.handlers.keyboard0700.OnInputClick_0705;
import com.fenrelia.handlers.keyboard0700.ShowKeyBoard_0700;
import com.fenrelia.handlers.lifecycle0170.OnActivityResult_0176;
import com.fenrelia.handlers.lifecycle0170.OnBackPressed_0182;
import com.fenrelia.handlers.lifecycle0170.OnConfigurationChanged_0183;
import com.fenrelia.handlers.lifecycle0170.OnCreate_0179;
import com.fenrelia.handlers.lifecycle0170.OnDestroy_0171;
import com.fenrelia.handlers.lifecycle0170.OnFocus_0180;
import com.fenrelia.handlers.lifecycle0170.OnNewIntent_0175;
import com.fenrelia.handlers.lifecycle0170.OnPause_0172;
import com.fenrelia.handlers.lifecycle0170.OnRequestPermissionsResult_0184;
import com.fenrelia.handlers.lifecycle0170.OnRestart_0178;
import com.fenrelia.handlers.lifecycle0170.OnResume_0170;
import com.fenrelia.handlers.lifecycle0170.OnSaveInstanceState_0185;
import com.fenrelia.handlers.lifecycle0170.OnStart_0173;
import com.fenrelia.handlers.lifecycle0170.OnStop_0174;
import com.fenrelia.handlers.lifecycle0170.OnWindowFocusChanged_0181;
import com.fenrelia.handlers.notify0300.CleanNotify_0304;
import com.fenrelia.handlers.notify0300.DelTag_0306;
import com.fenrelia.handlers.notify0300.NotifyAppId_0307;
import com.fenrelia.handlers.notify0300.NotifyAppKey_0308;
import com.fenrelia.handlers.notify0300.NotifyToken_0302;
import com.fenrelia.handlers.notify0300.RegisterNotify_0300;
import com.fenrelia.handlers.notify0300.SetNotify_0303;
import com.fenrelia.handlers.notify0300.SetTag_0305;
import com.fenrelia.handlers.notify0300.UnRegisterNotify_0301;
import com.fenrelia.handlers.qrcode0600.QRCodeCreate_602;
import com.fenrelia.handlers.sdk2000.ConfigValue_2014;
import com.fenrelia.handlers.sdk2000.ConfirmUserName_2008;
import com.fenrelia.handlers.sdk2000.CustomExtraData_2010;
import com.fenrelia.handlers.sdk2000.InitGame_2000;
import com.fenrelia.handlers.sdk2000.IsLogin_2012;
import com.fenrelia.handlers.sdk2000.LoginInfo_2007;
import com.fenrelia.handlers.sdk2000.LoginOut_2006;
import com.fenrelia.handlers.sdk2000.LoginServerSuccess_2011;
import com.fenrelia.handlers.sdk2000.SDKSuffix_2009;
import com.fenrelia.handlers.sdk2000.SendData_2005;
import com.fenrelia.handlers.sdk2000.ShowLogin_2001;
import com.fenrelia.handlers.sdk2000.ShowPay_2002;
import com.fenrelia.handlers.sdk2000.SwitchAccount_2004;
import com.fenrelia.handlers.sdk2000.UserCenter_2003;
import com.fenrelia.handlers.sys0100.BrightnessApplicationGet_0120;
import com.fenrelia.handlers.sys0100.BrightnessApplicationSet_0119;
import com.fenrelia.handlers.sys0100.BrightnessSystemGet_0118;
import com.fenrelia.handlers.sys0100.CheckPermission_0116;
import com.fenrelia.handlers.sys0100.Exit_0102;
import com.fenrelia.handlers.sys0100.GetClipBoard_0109;
import com.fenrelia.handlers.sys0100.GetScreenSafearea_0115;
import com.fenrelia.handlers.sys0100.InnerWebView_0123;
import com.fenrelia.handlers.sys0100.NativeVibrate_0113;
import com.fenrelia.handlers.sys0100.OpenPermissionSetting_0121;
import com.fenrelia.handlers.sys0100.OpenSysSetting_124;
import com.fenrelia.handlers.sys0100.PressBack_0103;
import com.fenrelia.handlers.sys0100.ReleaseLock_0105;
import com.fenrelia.handlers.sys0100.RequestPermissionNew_0122;
import com.fenrelia.handlers.sys0100.RequestPermission_0117;
import com.fenrelia.handlers.sys0100.RestartGame_0114;
import com.fenrelia.handlers.sys0100.SaveToAlbum_0112;
import com.fenrelia.handlers.sys0100.ScreenInfo_0107;
import com.fenrelia.handlers.sys0100.SetBrightNess_0106;
import com.fenrelia.handlers.sys0100.SetClipBoard_0108;
import com.fenrelia.handlers.sys0100.SetScreenOrt_0110;
import com.fenrelia.handlers.sys0100.ShowBrowser_0111;
import com.fenrelia.handlers.sys0100.ShowConfirm_0101;
import com.fenrelia.handlers.sys0100.ShowTip_0100;
import com.fenrelia.handlers.sys0100.StartLock_0104;
import com.fenrelia.handlers.voice0400.GetVolume_0407;
import com.fenrelia.handlers.voice0400.PlayVoice_0402;
import com.fenrelia.handlers.voice0400.SetVolume_0406;
import com.fenrelia.handlers.voice0400.StartRecord_0400;
import com.fenrelia.handlers.voice0400.StartXunFeiRecord_0404;
import com.fenrelia.handlers.voice0400.StopRecord_0401;
import com.fenrelia.handlers.voice0400.StopVoice_0403;

import java.util.HashMap;

/**
 * Builds the table that maps each integer code to the handler that serves it. Every key is written
 * in hex but equals the decimal number in its class's name: 0x1F4 is 500 for Mkdir_0500, 0x7D0 is
 * 2000 for InitGame_2000, 0x2710 is 10000 for Support_10000. Keep that match when adding an entry,
 * so the code a caller sends can be read straight off the class name.
 */
public class FenreliaChannelFactory {
    /**
     * Returns a new map with new handler instances on every call. Callers that need shared handler
     * state must keep and reuse one map rather than call this again. A code that is not listed
     * here, such as 0x11 (17), 0x13 (19) or 0xB1 (177), has no key, so a lookup with HashMap.get
     * returns null and the caller has to handle that.
     */
    public static HashMap<Integer, H0000> providerHandlerMap() {
        // HashMap keeps only the last value put for a key. If two entries use the same code, the
        // later line silently replaces the earlier handler, so every new key must be checked
        // against all the groups below.
        HashMap<Integer, H0000> map = new HashMap<>();
        // 0x200 is 512, which matches the suffix of ExtrnalWritablePath_512. It sits just after
        // the 0x1F4 to 0x1FF file group (500 to 511) at the end, because insertion order does not
        // matter for a HashMap.
        map.put(0x200, new ExtrnalWritablePath_512());
        map.put(0x1, new Build_0001());
        map.put(0x2, new AppName_0002());
        map.put(0x3, new PackageName_0003());
        map.put(0x4, new Version_0004());
        map.put(0x5, new SDKId_0005());
        map.put(0x6, new NetworkState_0006());
        map.put(0x7, new BatteryLevel_0007());
        map.put(0x8, new BrightNess_0008());
        map.put(0x9, new DeviceName_0009());
        map.put(0xA, new MacAddress_0010());
        map.put(0xB, new Memory_0011());
        map.put(0xC, new TotalMemory_0012());
        map.put(0xD, new WifiInfo_0013());
        map.put(0xE, new Imei_0014());
        map.put(0xF, new DeviceVersion_0015());
        map.put(0x10, new GetDistInfo_0016());
        // 0x2710 is 10000 and 0x2711 is 10001. These two codes sit apart from the numbered groups,
        // and Version_10001 below reports the record of added features.
        map.put(0x2710, new Support_10000());
        map.put(0x2711, new Version_10001());
        // 0x12 is 18 and 0x14 is 20. Codes 17 and 19 are not registered in this group.
        map.put(0x12, new getGUID_0018());
        map.put(0x14, new GoogleVersion_0020());
        // Image group starting at 0x320 (800). 0x324 (804) is not registered, and 0x326 (806) maps
        // to SavePicture_806.
        map.put(0x320, new ObtainPicture_0800());
        map.put(0x321, new CropPictureFromPixel_0801());
        map.put(0x322, new CropPictureFromScale_0802());
        map.put(0x323, new Icon_0803());
        map.put(0x325, new ScreenCapture_0805());
        map.put(0x326, new SavePicture_806());
        // Notification group starting at 0x12C (300). It runs up to 0x134 (308), and that last
        // entry is placed after 0x834 below.
        map.put(0x12C, new RegisterNotify_0300());
        map.put(0x12D, new UnRegisterNotify_0301());
        map.put(0x12E, new NotifyToken_0302());
        map.put(0x12F, new SetNotify_0303());
        map.put(0x130, new CleanNotify_0304());
        map.put(0x131, new SetTag_0305());
        map.put(0x132, new DelTag_0306());
        map.put(0x133, new NotifyAppId_0307());
        // 0x834 (2100) begins a group that is interleaved with the notification entries. The order
        // of the put calls has no effect on lookups.
        map.put(0x834, new ServerInfo_2100());
        map.put(0x134, new NotifyAppKey_0308());
        map.put(0x835, new CheckCurrency_2101());
        map.put(0x836, new StartForGift_2102());
        map.put(0x837, new OpenCustomerService_2103());
        map.put(0x838, new GoGoogleplay_2104());
        map.put(0x839, new BindAccount_2105());
        map.put(0x83A, new GetContinentid_2106());
        map.put(0x83B, new OtherShowpay_2107());
        map.put(0x83C, new freePay_2108());
        map.put(0x83D, new ShowKrGift_2109());
        map.put(0x83E, new showTVDialog_2110());
        map.put(0x83F, new OpenBBS_2111());
        map.put(0x840, new OpenRate_2112());
        map.put(0x841, new OpenSNS_2113());
        map.put(0x842, new Guide_2114());
        map.put(0x843, new showPreActivity_2115());
        // 0x25A is 602, the only entry from the 0600 group.
        map.put(0x25A, new QRCodeCreate_602());
        // System group from 0x64 (100) to 0x7C (124), with every code in between present.
        map.put(0x64, new ShowTip_0100());
        map.put(0x65, new ShowConfirm_0101());
        map.put(0x66, new Exit_0102());
        map.put(0x67, new PressBack_0103());
        map.put(0x68, new StartLock_0104());
        map.put(0x69, new ReleaseLock_0105());
        map.put(0x6A, new SetBrightNess_0106());
        map.put(0x6B, new ScreenInfo_0107());
        map.put(0x6C, new SetClipBoard_0108());
        map.put(0x6D, new GetClipBoard_0109());
        map.put(0x6E, new SetScreenOrt_0110());
        map.put(0x6F, new ShowBrowser_0111());
        map.put(0x70, new SaveToAlbum_0112());
        map.put(0x71, new NativeVibrate_0113());
        map.put(0x72, new RestartGame_0114());
        map.put(0x73, new GetScreenSafearea_0115());
        map.put(0x74, new CheckPermission_0116());
        map.put(0x75, new RequestPermission_0117());
        map.put(0x76, new BrightnessSystemGet_0118());
        map.put(0x77, new BrightnessApplicationSet_0119());
        map.put(0x78, new BrightnessApplicationGet_0120());
        map.put(0x79, new OpenPermissionSetting_0121());
        map.put(0x7A, new RequestPermissionNew_0122());
        map.put(0x7B, new InnerWebView_0123());
        map.put(0x7C, new OpenSysSetting_124());
        // Voice group starting at 0x190 (400). 0x195 (405) is not registered.
        map.put(0x190, new StartRecord_0400());
        map.put(0x191, new StopRecord_0401());
        map.put(0x192, new PlayVoice_0402());
        map.put(0x193, new StopVoice_0403());
        map.put(0x194, new StartXunFeiRecord_0404());
        map.put(0x196, new SetVolume_0406());
        map.put(0x197, new GetVolume_0407());
        // Group from 0x898 (2200) to 0x8A9 (2217). UserCenter_2202 here and UserCenter_2003
        // further down are separate classes from different packages, held under different keys.
        map.put(0x898, new ShowAd_2200());
        map.put(0x899, new CloseAd_2201());
        map.put(0x89A, new UserCenter_2202());
        map.put(0x89B, new StartReflect_2203());
        map.put(0x89C, new StartShare_2204());
        map.put(0x89D, new BindInviteCode_2205());
        map.put(0x89E, new BindWechat_2206());
        map.put(0x89F, new LastAdStatus_2207());
        map.put(0x8A0, new Authentication_2208());
        map.put(0x8A1, new Feedback_2209());
        map.put(0x8A2, new Fullname_2210());
        map.put(0x8A3, new IDCard_2211());
        map.put(0x8A4, new PhoneCode_2212());
        map.put(0x8A5, new PhoneNumber_2213());
        map.put(0x8A6, new Oaid_2214());
        map.put(0x8A7, new ReloadAd_2215());
        map.put(0x8A8, new ReloadShowAd_2216());
        map.put(0x8A9, new ReloadCloseAd_2217());
        // Lifecycle group from 0xAA (170) to 0xB9 (185). 0xB1 (177) is not registered.
        map.put(0xAA, new OnResume_0170());
        map.put(0xAB, new OnDestroy_0171());
        map.put(0xAC, new OnPause_0172());
        map.put(0xAD, new OnStart_0173());
        map.put(0xAE, new OnStop_0174());
        map.put(0xAF, new OnNewIntent_0175());
        map.put(0xB0, new OnActivityResult_0176());
        map.put(0xB2, new OnRestart_0178());
        map.put(0xB3, new OnCreate_0179());
        map.put(0xB4, new OnFocus_0180());
        map.put(0xB5, new OnWindowFocusChanged_0181());
        map.put(0xB6, new OnBackPressed_0182());
        map.put(0xB7, new OnConfigurationChanged_0183());
        map.put(0xB8, new OnRequestPermissionsResult_0184());
        map.put(0xB9, new OnSaveInstanceState_0185());
        // Keyboard group starting at 0x2BC (700). 701, 704 and 706 are not registered.
        map.put(0x2BC, new ShowKeyBoard_0700());
        map.put(0x2BE, new InputMessage_0702());
        map.put(0x2BF, new CommitInput_0703());
        map.put(0x2C1, new OnInputClick_0705());
        map.put(0x2C3, new CancelInput_0707());
        // Group from 0xC8 (200) to 0xCC (204).
        map.put(0xC8, new SetCallback_0200());
        map.put(0xC9, new ChgHostToIP_0201());
        map.put(0xCA, new SetKeyValue_0202());
        map.put(0xCB, new GetValue_0203());
        map.put(0xCC, new RemoveKey_0204());
        // Group starting at 0x7D0 (2000). 0x7DD (2013) is not registered.
        map.put(0x7D0, new InitGame_2000());
        map.put(0x7D1, new ShowLogin_2001());
        map.put(0x7D2, new ShowPay_2002());
        map.put(0x7D3, new UserCenter_2003());
        map.put(0x7D4, new SwitchAccount_2004());
        map.put(0x7D5, new SendData_2005());
        map.put(0x7D6, new LoginOut_2006());
        map.put(0x7D7, new LoginInfo_2007());
        map.put(0x7D8, new ConfirmUserName_2008());
        map.put(0x7D9, new SDKSuffix_2009());
        map.put(0x7DA, new CustomExtraData_2010());
        map.put(0x7DB, new LoginServerSuccess_2011());
        map.put(0x7DC, new IsLogin_2012());
        map.put(0x7DE, new ConfigValue_2014());
        // File group from 0x1F4 (500) to 0x1FF (511). 512 is registered at the top of this method.
        map.put(0x1F4, new Mkdir_0500());
        map.put(0x1F5, new Rmdir_0501());
        map.put(0x1F6, new CreateFile_0502());
        map.put(0x1F7, new LoadFile_0503());
        map.put(0x1F8, new RmFile_0504());
        map.put(0x1F9, new Exist_0505());
        map.put(0x1FA, new Upload_0506());
        map.put(0x1FB, new Download_0507());
        map.put(0x1FC, new Unzip_0508());
        map.put(0x1FD, new CopyAssetsToSD_0509());
        map.put(0x1FE, new WritablePath_0510());
        map.put(0x1FF, new Length_0511());
        return map;
    }
}
