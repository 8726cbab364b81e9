/*
 * Keeps a list of strings in one text column as comma-joined values.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.ColumnAdapter

object Adapters {

  val listOfStringsAdapter = object : ColumnAdapter<List<String>, String> {

    override fun decode(databaseValue: String): List<String> {
      // Without this check, an empty column would decode to a list holding one empty element.
      return if (databaseValue.isEmpty()) {
        mutableListOf()
      } else {
        // Elements that contain commas come back split, so ["a,b"] decodes as [a, b].
        databaseValue.split(",").toMutableList()
      }
    }

    override fun encode(value: List<String>): String {
      return value.joinToString(separator = ",")
    }
  }
}
