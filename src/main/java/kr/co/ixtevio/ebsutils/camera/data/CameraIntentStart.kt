/*
 * Parcelable holder for three nullable strings, written and read back in declaration order.
 * CameraIntentResult embeds this object right after its presence flag, so changing the field order
 * here also shifts what that class reads next.
 */
package kr.co.ixtevio.ebsutils.camera.data

import android.os.Parcel
import android.os.Parcelable

class CameraIntentStart(
    val _sUserID: String? = null,
    val _sUploadChatbotImageUrl: String? = null,
    val _sReflashChatBotPageURL: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) { // 객체를 Parcel에 write 할 때 사용됨
        // Each string may be null, and writeString records that, so readString restores null
        // rather than an empty value.
        parcel.writeString(_sUserID)
        parcel.writeString(_sUploadChatbotImageUrl)
        parcel.writeString(_sReflashChatBotPageURL)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CameraIntentStart> = Creator()
    }
    class Creator : Parcelable.Creator<CameraIntentStart> {
        override fun createFromParcel(parcel: Parcel): CameraIntentStart {
            return CameraIntentStart(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            ) //Parcel로 부터 데이터를 읽어와 새로운 클래스 객체를 생성한다. readXX() 메소드 순서와 writeXX() 순서가 동일해야한다.
        }
        override fun newArray(i: Int): Array<CameraIntentStart?> {
            return arrayOfNulls(i)
        }
    }
}
