/*
 * Holds app-wide LiveData streams for the theme, download path, download activity, a new-item
 * count and a check flag. The theme and path are seeded from CoreService once, at construction.
 * The mutable holders are public, while the getters hand observers read-only LiveData views of the
 * same objects.
 */
package kr.co.ixtevio.ebsutils.camera

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.concurrent.atomic.AtomicLong

import kr.co.ixtevio.ebsutils.camera.constant.ThemeType
import kr.co.ixtevio.ebsutils.camera.service.CoreService

class GlobalLiveData(coreService: CoreService) {

    /**
     * This is a var, so assigning a new instance detaches anyone observing the old one.
     */
    var killWhenTabTypeLiveData: MutableLiveData<Boolean?> = MutableLiveData(false)
    var tabTypeLiveDataVersion = AtomicLong(0L)

    /**
     * The service is read only here, so later service changes do not reach this value.
     */
    val themeTypeLiveData = MutableLiveData(coreService.getThemeType()) // 테마
    val downloadPathLiveData = MutableLiveData(coreService.getDownloadPath()) // 다운로드 경로
    val nowDownloadingLiveData = MutableLiveData(false)
    val myNewCountLiveData: MutableLiveData<Int> = MutableLiveData<Int>().apply { this.value = 0 }
    val pmCheckLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { this.value = false }

    fun getKillWhenTabTypeChange(): LiveData<Boolean?> = killWhenTabTypeLiveData
    fun getThemeTypeChange(): LiveData<ThemeType> = themeTypeLiveData
    fun getDownloadPathChange(): LiveData<String?> = downloadPathLiveData
    fun getNowDownloadingChange(): LiveData<Boolean> = nowDownloadingLiveData
    fun getMyNewCountChange(): LiveData<Int> = myNewCountLiveData
    fun getPmCheckChange(): LiveData<Boolean> = pmCheckLiveData
}
