/*
 * Accepts a URL with any scheme: the text before "://" is kept as the protocol and replaced with
 * "http" so java.net.URL can parse the rest.
 */
package kr.co.ixtevio.zoneutils

import java.net.MalformedURLException
import java.net.URL

class ZoneURL {
    var _url: URL? = null
    var _protocol: String = ""

    @Throws(MalformedURLException::class)
    constructor(sURL: String) {
        _protocol = ""
        var sContent = sURL
        var list = sContent.split("://")
        // split always returns at least one element; without "://", the whole string becomes the
        // protocol and is passed to URL unchanged.
        if (list.size >= 1) {
            _protocol = list[0]

            sContent = sURL.replace(_protocol + "://","http://" )
            _url = URL(sContent)
        }
    }

    fun getUrl(): URL? {
        return _url
    }
    fun getProtocol(): String {
        return _protocol
    }
}
