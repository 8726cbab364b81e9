package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.TransactionWithReturn

// Runs body in a transaction and returns the row id of the last insert made in it.
fun ProxiCloudDatabase.runGettingLastId(body: TransactionWithReturn<Long>.() -> Unit) =
  transactionWithResult {
    // The body and the row id read run in one transaction, so the id belongs to that body's
    // inserts.
    body()
    utilQueries.lastInsertedRowId().executeAsOne()
  }
