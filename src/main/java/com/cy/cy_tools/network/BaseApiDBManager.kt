package com.cy.cy_tools.network

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.Utils

/**
 * 接口数据的本地缓存：answers stored by request signature, read back by request path while they
 * are younger than a maximum age
 */
class BaseApiDBManager private constructor(private val context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "base_api_cache.db"
        private const val DB_VERSION = 1
        private const val TABLE = "api_message"

        @Volatile
        private var manager: BaseApiDBManager? = null

        /**
         * 在Application中初始化 (one manager per application)
         */
        @JvmStatic
        fun getInstance(context: Context): BaseApiDBManager = synchronized(this) {
            val app = context.applicationContext
            manager?.takeIf { it.context === app } ?: BaseApiDBManager(app).also { manager = it }
        }

        @JvmStatic
        fun getInstance(): BaseApiDBManager = getInstance(Utils.getApp())
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (signature TEXT PRIMARY KEY, url TEXT NOT NULL, json TEXT NOT NULL, time INTEGER NOT NULL)")
        db.execSQL("CREATE INDEX ${TABLE}_url ON $TABLE (url, time)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /**
     * The key of a request: MD5 of its url and its parameters
     */
    fun generateSignature(url: String, params: String): String =
        EncryptUtils.encryptMD5ToString("$url?$params").lowercase()

    /**
     * Stores [json] under [signature] (replacing an older answer), with [url] and the time now
     */
    fun insertMessage(signature: String, url: String, json: String) {
        val values = ContentValues().apply {
            put("signature", signature)
            put("url", url)
            put("json", json)
            put("time", System.currentTimeMillis())
        }
        writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * The newest answer stored for [url] that is at most [maxAgeMillis] old, else null
     */
    fun queryMessageRaw(url: String, maxAgeMillis: Long): String? {
        val oldest = System.currentTimeMillis() - maxAgeMillis
        readableDatabase.rawQuery(
            "SELECT json FROM $TABLE WHERE url = ? AND time >= ? ORDER BY time DESC LIMIT 1",
            arrayOf(url, oldest.toString())
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }
}
