// Stand-in for Facebook's Sharer: the result of a completed share.
package com.facebook.share

interface Sharer {
    class Result(val postId: String?)
}
