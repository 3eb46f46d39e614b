package kr.co.ixtevio.ebsutils.camera

/**
 * Base of the camera, crop and popup web screens.
 */
abstract class BaseWebActivity(
    finishWhenFirstBackPressed: Boolean = true,
    killWhenChangeBottomTab: Boolean = true
) : BaseActivity(finishWhenFirstBackPressed, killWhenChangeBottomTab)
