/*
 * Builds the table that lets a caller turn an integer request code into the object that handles
 * it. Its one static method creates a HashMap, makes one put per code with a newly constructed
 * handler, and returns the map. The class keeps no fields, so separate calls share nothing. Codes
 * are laid out in numeric blocks: 1 to 20, 100 to 124, 170 to 185, 200 to 204, 300 to 308, 400 to
 * 407, 500 to 512, 700 to 707, 800 to 806, 2000 to 2014, 2100 to 2115 and 2200 to 2217, plus 602,
 * 10000 and 10001, with gaps inside several blocks. Each handler class is imported from a package
 * whose name carries its block's base number, such as file0500 or sdk2000, except Support_10000
 * and Version_10001, which are used unqualified from this package.
 */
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
 * Builds the table that maps each integer code to the handler that serves it. Every key is the
 * number in its class's name: 500 for Mkdir_0500, 2000 for InitGame_2000. Keep that match when
 * adding an entry, so the code a caller sends can be read straight off the class name.
 */
public class FenreliaChannelFactory {
    /**
     * Returns a new map with new handler instances on every call. Callers that need shared handler
     * state must keep and reuse one map rather than call this again. A code that is not listed
     * here, such as 17, 19 or 177, has no key, so a lookup with HashMap.get returns null and the
     * caller has to handle that.
     */
    public static HashMap<Integer, H0000> providerHandlerMap() {
        // The map starts at HashMap's default capacity of 16 with load factor 0.75. Filling it
        // with the 154 entries below therefore crosses the resize thresholds at 12, 24, 48 and 96
        // entries, and it ends with 256 buckets and a threshold of 192. Lookups behave the same at
        // any capacity.
        HashMap<Integer, H0000> map = new HashMap<>();
        // 512 belongs to the file group (500 to 511) at the end; insertion order does not matter
        // for a HashMap.
        map.put(512, new ExtrnalWritablePath_512());
        // Keys are autoboxed int literals, so lookups must also use an Integer or an int that
        // autoboxes. A key such as 1L or "1" is never equal to an Integer, and get returns null
        // for it even though code 1 is present.
        map.put(1, new Build_0001());
        map.put(2, new AppName_0002());
        map.put(3, new PackageName_0003());
        map.put(4, new Version_0004());
        map.put(5, new SDKId_0005());
        map.put(6, new NetworkState_0006());
        map.put(7, new BatteryLevel_0007());
        map.put(8, new BrightNess_0008());
        map.put(9, new DeviceName_0009());
        map.put(10, new MacAddress_0010());
        map.put(11, new Memory_0011());
        map.put(12, new TotalMemory_0012());
        map.put(13, new WifiInfo_0013());
        map.put(14, new Imei_0014());
        map.put(15, new DeviceVersion_0015());
        // Codes 1 to 16 form an unbroken run of sixteen keys.
        map.put(16, new GetDistInfo_0016());
        // 10000 and 10001 sit apart from the numbered groups; Version_10001 reports the record of
        // added features.
        map.put(10000, new Support_10000());
        // Version_10001 is defined in this package. Its tick builds a JSON array string of fixed
        // records on every call and does not read the message it is given.
        map.put(10001, new Version_10001());
        // Codes 17 and 19 are not registered in this group.
        map.put(18, new getGUID_0018());
        // Keys are written without the leading zeros that appear in the class names. A Java
        // literal such as 020 is octal and equals 16, so writing it that way would put this
        // handler in the slot of GetDistInfo_0016.
        map.put(20, new GoogleVersion_0020());
        // Image group starting at 800. 804 is not registered.
        map.put(800, new ObtainPicture_0800());
        // With 804 missing, the image block has six handlers spread over the seven codes from 800
        // to 806.
        map.put(801, new CropPictureFromPixel_0801());
        map.put(802, new CropPictureFromScale_0802());
        map.put(803, new Icon_0803());
        map.put(805, new ScreenCapture_0805());
        // SavePicture_806, QRCodeCreate_602, OpenSysSetting_124 and ExtrnalWritablePath_512 carry
        // three-digit suffixes, and their keys still equal the suffix's numeric value.
        map.put(806, new SavePicture_806());
        // Notification group starting at 300. It runs up to 308, and that last entry is placed
        // after 2100 below.
        map.put(300, new RegisterNotify_0300());
        map.put(301, new UnRegisterNotify_0301());
        map.put(302, new NotifyToken_0302());
        map.put(303, new SetNotify_0303());
        map.put(304, new CleanNotify_0304());
        map.put(305, new SetTag_0305());
        map.put(306, new DelTag_0306());
        map.put(307, new NotifyAppId_0307());
        // 2100 begins a group that is interleaved with the notification entries. The order of the
        // put calls has no effect on lookups.
        map.put(2100, new ServerInfo_2100());
        // If two puts ever used the same key, the later one would replace the earlier handler
        // without any error. HashMap.put overwrites the value, and the previous value it returns
        // is discarded here. The shown keys contain no such duplicate.
        map.put(308, new NotifyAppKey_0308());
        // The block from 2100 to 2115 has no gaps and holds 16 handlers.
        map.put(2101, new CheckCurrency_2101());
        map.put(2102, new StartForGift_2102());
        map.put(2103, new OpenCustomerService_2103());
        map.put(2104, new GoGoogleplay_2104());
        map.put(2105, new BindAccount_2105());
        map.put(2106, new GetContinentid_2106());
        map.put(2107, new OtherShowpay_2107());
        map.put(2108, new freePay_2108());
        map.put(2109, new ShowKrGift_2109());
        map.put(2110, new showTVDialog_2110());
        map.put(2111, new OpenBBS_2111());
        map.put(2112, new OpenRate_2112());
        map.put(2113, new OpenSNS_2113());
        map.put(2114, new Guide_2114());
        map.put(2115, new showPreActivity_2115());
        // 602, the only entry from the 0600 group.
        map.put(602, new QRCodeCreate_602());
        // System group from 100 to 124, with every code in between present.
        map.put(100, new ShowTip_0100());
        map.put(101, new ShowConfirm_0101());
        map.put(102, new Exit_0102());
        map.put(103, new PressBack_0103());
        map.put(104, new StartLock_0104());
        map.put(105, new ReleaseLock_0105());
        map.put(106, new SetBrightNess_0106());
        map.put(107, new ScreenInfo_0107());
        map.put(108, new SetClipBoard_0108());
        map.put(109, new GetClipBoard_0109());
        map.put(110, new SetScreenOrt_0110());
        map.put(111, new ShowBrowser_0111());
        map.put(112, new SaveToAlbum_0112());
        map.put(113, new NativeVibrate_0113());
        map.put(114, new RestartGame_0114());
        map.put(115, new GetScreenSafearea_0115());
        map.put(116, new CheckPermission_0116());
        map.put(117, new RequestPermission_0117());
        map.put(118, new BrightnessSystemGet_0118());
        map.put(119, new BrightnessApplicationSet_0119());
        map.put(120, new BrightnessApplicationGet_0120());
        map.put(121, new OpenPermissionSetting_0121());
        map.put(122, new RequestPermissionNew_0122());
        map.put(123, new InnerWebView_0123());
        // With all 25 codes from 100 to 124 present, this is the largest block in the table.
        map.put(124, new OpenSysSetting_124());
        // Voice group starting at 400. 405 is not registered.
        map.put(400, new StartRecord_0400());
        map.put(401, new StopRecord_0401());
        map.put(402, new PlayVoice_0402());
        map.put(403, new StopVoice_0403());
        map.put(404, new StartXunFeiRecord_0404());
        map.put(406, new SetVolume_0406());
        map.put(407, new GetVolume_0407());
        // Group from 2200 to 2217. UserCenter_2202 here and UserCenter_2003
        // further down are separate classes from different packages, held under different keys.
        map.put(2200, new ShowAd_2200());
        map.put(2201, new CloseAd_2201());
        map.put(2202, new UserCenter_2202());
        map.put(2203, new StartReflect_2203());
        map.put(2204, new StartShare_2204());
        map.put(2205, new BindInviteCode_2205());
        map.put(2206, new BindWechat_2206());
        map.put(2207, new LastAdStatus_2207());
        map.put(2208, new Authentication_2208());
        map.put(2209, new Feedback_2209());
        map.put(2210, new Fullname_2210());
        map.put(2211, new IDCard_2211());
        map.put(2212, new PhoneCode_2212());
        map.put(2213, new PhoneNumber_2213());
        map.put(2214, new Oaid_2214());
        map.put(2215, new ReloadAd_2215());
        map.put(2216, new ReloadShowAd_2216());
        // The block holds 18 consecutive codes. A request for 2218 or higher finds no key.
        map.put(2217, new ReloadCloseAd_2217());
        // Lifecycle group from 170 to 185. 177 is not registered.
        map.put(170, new OnResume_0170());
        // Each handler object is created once per map. Repeated requests with the same code, for
        // example 170 on every resume, reach the same instance only as long as the caller keeps
        // reusing this map.
        map.put(171, new OnDestroy_0171());
        map.put(172, new OnPause_0172());
        map.put(173, new OnStart_0173());
        map.put(174, new OnStop_0174());
        map.put(175, new OnNewIntent_0175());
        map.put(176, new OnActivityResult_0176());
        map.put(178, new OnRestart_0178());
        map.put(179, new OnCreate_0179());
        map.put(180, new OnFocus_0180());
        map.put(181, new OnWindowFocusChanged_0181());
        map.put(182, new OnBackPressed_0182());
        map.put(183, new OnConfigurationChanged_0183());
        map.put(184, new OnRequestPermissionsResult_0184());
        map.put(185, new OnSaveInstanceState_0185());
        // Keyboard group starting at 700. 701, 704 and 706 are not registered.
        map.put(700, new ShowKeyBoard_0700());
        // The five keyboard handlers are spread over the eight codes from 700 to 707.
        map.put(702, new InputMessage_0702());
        map.put(703, new CommitInput_0703());
        map.put(705, new OnInputClick_0705());
        map.put(707, new CancelInput_0707());
        // Group from 200 to 204.
        map.put(200, new SetCallback_0200());
        map.put(201, new ChgHostToIP_0201());
        map.put(202, new SetKeyValue_0202());
        map.put(203, new GetValue_0203());
        map.put(204, new RemoveKey_0204());
        // Group starting at 2000. 2013 is not registered.
        map.put(2000, new InitGame_2000());
        map.put(2001, new ShowLogin_2001());
        map.put(2002, new ShowPay_2002());
        // Its suffix differs from UserCenter_2202, so both imports compile under their simple
        // names without qualification.
        map.put(2003, new UserCenter_2003());
        map.put(2004, new SwitchAccount_2004());
        map.put(2005, new SendData_2005());
        map.put(2006, new LoginOut_2006());
        map.put(2007, new LoginInfo_2007());
        map.put(2008, new ConfirmUserName_2008());
        map.put(2009, new SDKSuffix_2009());
        map.put(2010, new CustomExtraData_2010());
        map.put(2011, new LoginServerSuccess_2011());
        map.put(2012, new IsLogin_2012());
        // 2014 follows 2012 directly, so this block has 14 handlers across the 15 codes from 2000
        // to 2014.
        map.put(2014, new ConfigValue_2014());
        // File group from 500 to 511. 512 is registered at the top of this method.
        map.put(500, new Mkdir_0500());
        // Every call constructs all 154 handler objects up front, including file handlers that a
        // session may never request.
        map.put(501, new Rmdir_0501());
        map.put(502, new CreateFile_0502());
        map.put(503, new LoadFile_0503());
        map.put(504, new RmFile_0504());
        map.put(505, new Exist_0505());
        map.put(506, new Upload_0506());
        map.put(507, new Download_0507());
        map.put(508, new Unzip_0508());
        map.put(509, new CopyAssetsToSD_0509());
        map.put(510, new WritablePath_0510());
        map.put(511, new Length_0511());
        // No put here stores a null value, so a null from get always means the code is absent and
        // agrees with containsKey. The returned HashMap is not synchronized. Threads may read it
        // concurrently only if none of them modifies it after it has been handed over.
        return map;
    }
}
