package com.prinoren.task.bean.response

class Goods {
    // 普通商品 id
    var inAppSkuList: List<String> = listOf()

    // 订阅商品 id
    var subSkuList: List<String> = listOf()
}
