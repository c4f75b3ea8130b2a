package com.prinoren.core.common.share

/**
 * What is shared: a link with its title and description, or an image file.
 */
class ShareObject(
    var shareUrl: String? = null,
    var title: String? = null,
    var des: String? = null,
    var imgPath: String? = null
)
