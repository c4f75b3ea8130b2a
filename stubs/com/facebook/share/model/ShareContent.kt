// Stand-in for Facebook's share models (link and photo content, photo, hashtag) and their builders.
package com.facebook.share.model

import android.graphics.Bitmap
import android.net.Uri

abstract class ShareContent(val shareHashtag: ShareHashtag?)

class ShareHashtag(val hashtag: String?) {
    class Builder {
        private var hashtag: String? = null
        fun setHashtag(hashtag: String?) = apply { this.hashtag = hashtag }
        fun build() = ShareHashtag(hashtag)
    }
}

class ShareLinkContent(val contentUrl: Uri?, val quote: String?, shareHashtag: ShareHashtag?) : ShareContent(shareHashtag) {
    class Builder {
        private var contentUrl: Uri? = null
        private var quote: String? = null
        private var shareHashtag: ShareHashtag? = null
        fun setContentUrl(contentUrl: Uri?) = apply { this.contentUrl = contentUrl }
        fun setQuote(quote: String?) = apply { this.quote = quote }
        fun setShareHashtag(shareHashtag: ShareHashtag?) = apply { this.shareHashtag = shareHashtag }
        fun build() = ShareLinkContent(contentUrl, quote, shareHashtag)
    }
}

/**
 * Only a bitmap here, while the SDK's SharePhoto can also take an image URL, a caption and a
 * user-generated flag.
 */
class SharePhoto(val bitmap: Bitmap?) {
    class Builder {
        private var bitmap: Bitmap? = null
        fun setBitmap(bitmap: Bitmap?) = apply { this.bitmap = bitmap }
        fun build() = SharePhoto(bitmap)
    }
}

class SharePhotoContent(val photos: List<SharePhoto>, shareHashtag: ShareHashtag?) : ShareContent(shareHashtag) {
    class Builder {
        private val photos = ArrayList<SharePhoto>()
        private var shareHashtag: ShareHashtag? = null
        fun addPhoto(photo: SharePhoto) = apply { photos.add(photo) }
        fun setShareHashtag(shareHashtag: ShareHashtag?) = apply { this.shareHashtag = shareHashtag }
        fun build() = SharePhotoContent(photos, shareHashtag)
    }
}
