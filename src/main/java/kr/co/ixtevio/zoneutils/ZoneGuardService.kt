/*
 * Retrofit GET whose address is supplied on each call; the body may be null.
 */
package kr.co.ixtevio.zoneutils

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ZoneGuardService {
    @GET
    fun get(@Url path: String): Call<ZoneGuardItems?>
}
