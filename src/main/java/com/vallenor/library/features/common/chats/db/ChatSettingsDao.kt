/*
 * Room access to the ChatSettings table, whose key is the chat client plus the chat id. insertAll
 * replaces any row with the same key, so one call both creates and updates settings.
 */
package com.vallenor.library.features.common.chats.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChatSettingsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg chatSettings: ChatSettings)

    /**
     * Returns the same row as loadById, but as LiveData that Room emits again when the table
     * changes; the lookups use LIKE.
     */
    @Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :client AND chatId LIKE :id")
    fun findById(client: String, id: String): LiveData<ChatSettings>

    @Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :client AND chatId LIKE :id")
    fun loadById(client: String, id: String): ChatSettings?

    @Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :client")
    fun loadByClient(client: String): List<ChatSettings>

    @Query("SELECT * FROM ChatSettings")
    fun getAll(): List<ChatSettings>

    @Delete
    fun delete(vararg chatSettings: ChatSettings)

    @Query("DELETE FROM ChatSettings")
    fun deleteAll()
}
