package at.apa.pdfwlclient.lensing.liveNews

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface LiveNewsDao {

    @Query("select * from live_news")
    fun getCachedNews(): List<LiveNews>

    @Query("select * from live_news where category = :category order by publishedDate desc")
    suspend fun getNewsByCategory(category: String): List<LiveNews>


    @Query("SELECT * FROM live_news ORDER BY publishedDate DESC")
    fun observeAll(): Flow<List<LiveNews>>

    @Query("DELETE FROM live_news")
    fun  deleteAll()

    /**
     * Uses FTS MATCH on a column of live_news and returns at most one row, or null when nothing
     * matches.
     */
    @Query("select * from live_news where caption match :query limit 1")
    suspend fun findFirstMatch(query: String): LiveNews?
    @Query("select * from live_news_fts where live_news_fts match :query and category like :category order by published desc")
    suspend fun  searchFts(query: String, category: String): List<LivenewsFTS>
    /**
     * Same search as searchFts with no category filter.
     */
    @Query("select * from live_news_fts where live_news_fts match :query  order by published desc")
    suspend fun  searchFtsAll(query:String): List<LivenewsFTS>
    @Query("select * from live_news where guid = :guid")
    suspend fun findByGuid(guid: String): LiveNews?
    @Query("select * from live_news where guid in (:guids)")
    suspend fun loadByGuids(guids:List<String>): List<LiveNews>
    /**
     * Rows whose primary key already exists are replaced rather than causing a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(news: List<LiveNews>)
    @Query("Select * from live_news")
    fun observeNews(): LiveData<List<LiveNews>>
    @Query("delete from live_news where category = :category")
    suspend fun deleteByCategory(category: String)
    /**
     * Only rows with an empty category get the given category; rows that already have one are left
     * as they are.
     */
    @Query("update live_news set category = :category where category = ''")
    suspend fun updateCategory(category: String)

}
