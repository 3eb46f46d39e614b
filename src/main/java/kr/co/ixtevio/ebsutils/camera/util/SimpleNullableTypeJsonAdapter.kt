/*
 * Moshi adapter that maps a value to and from a JSON string through two caller-supplied functions,
 * writing null when the value or its raw form is null.
 */
package kr.co.ixtevio.ebsutils.camera.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class SimpleNullableTypeJsonAdapter<T>(
    private val toRaw: (T) -> String?, private val fromRaw: (String) -> T?,
) : JsonAdapter<T>() {
    override fun toJson(writer: JsonWriter, value: T?) {
        if (value != null) {
            // A null from toRaw also writes JSON null.
            toRaw(value)?.let {
                writer.value(it)
            } ?: run {
                writer.nullValue()
            }
        } else {
            writer.nullValue()
        }
    }

    override fun fromJson(reader: JsonReader): T? {
        // fromRaw may return null for a string it does not map.
        return reader.nextString()?.let { fromRaw(it) }
    }
}
