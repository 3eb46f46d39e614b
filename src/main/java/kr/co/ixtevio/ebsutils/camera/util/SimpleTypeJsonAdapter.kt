package kr.co.ixtevio.ebsutils.camera.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class SimpleTypeJsonAdapter<T>(
    private val toRaw: (T) -> String,
    private val fromRaw: (String) -> T?,
    private val defaultValue: T?
) : JsonAdapter<T>() {

    /**
     * toRaw cannot return null here, so only a null value produces JSON null.
     */
    override fun toJson(writer: JsonWriter, value: T?) {
        if (value != null) {
            writer.value(toRaw(value))
        } else {
            writer.nullValue()
        }
    }

    override fun fromJson(reader: JsonReader): T? {
        val raw: String? = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String>() else reader.nextString()
        // defaultValue applies only if the JSON value is null; a non-null string that fromRaw
        // rejects still returns null.
        return if (raw != null) fromRaw(raw) else defaultValue
    }
}
