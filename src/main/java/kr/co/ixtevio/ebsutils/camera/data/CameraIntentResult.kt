/*
 * Carries a camera result, an optional CameraIntentStart plus a response string, through a Parcel
 * so it can travel in an Intent or Bundle. writeToParcel and Creator.createFromParcel mirror each
 * other field by field.
 */
package kr.co.ixtevio.ebsutils.camera.data

import android.os.Parcel
import android.os.Parcelable

class CameraIntentResult(
    var cameraIntentStart: CameraIntentStart? = null,
    val _sResponse: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) { // 객체를 Parcel에 write 할 때 사용됨
        // A leading int marks whether the nested object is present: 0 means nothing follows for
        // it, and 1 means its three strings follow, so the reader knows whether to call
        // CameraIntentStart's creator before reading the response string.
        if(cameraIntentStart == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cameraIntentStart!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(_sResponse)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CameraIntentResult> = Creator()
    }
    class Creator : Parcelable.Creator<CameraIntentResult> {
        override fun createFromParcel(parcel: Parcel): CameraIntentResult {
            return CameraIntentResult(
                (if(parcel.readInt() == 0) null else CameraIntentStart.CREATOR.createFromParcel(parcel)),
                parcel.readString(),
            ) //Parcel로 부터 데이터를 읽어와 새로운 클래스 객체를 생성한다. readXX() 메소드 순서와 writeXX() 순서가 동일해야한다.
        }
        override fun newArray(i: Int): Array<CameraIntentResult?> {
            return arrayOfNulls(i)
        }
    }
}
