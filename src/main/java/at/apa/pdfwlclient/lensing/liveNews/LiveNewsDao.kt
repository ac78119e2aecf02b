package at.apa.pdfwlclient.lensing.liveNews

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * No annotation processor runs in this build: LiveNewsDaoImpl holds the SQL that runs, and the
 * method names follow it. The @Query texts here differ from that SQL in places.
 */
@Dao
interface LiveNewsDao {

    @Query("select * from live_news")
    fun getBookmarkedNews(): List<LiveNews>

    @Query("select * from live_news where category = :category order by publishedDate desc")
    suspend fun getNewsByCategory(category: String): List<LiveNews>


    @Query("SELECT * FROM live_news ORDER BY publishedDate DESC")
    fun observeBookmarked(): Flow<List<LiveNews>>

    @Query("DELETE FROM live_news")
    fun  deleteAll()

    /**
     * Returns the row with this guid, or null when there is none.
     */
    @Query("select * from live_news where caption match :query limit 1")
    suspend fun findByGuid(guid: String): LiveNews?
    @Query("select * from live_news_fts where live_news_fts match :query and category like :category order by published desc")
    suspend fun  searchFts(query: String, category: String): List<LivenewsFTS>
    /**
     * Same search as searchFts with no category filter.
     */
    @Query("select * from live_news_fts where live_news_fts match :query  order by published desc")
    suspend fun  searchFtsAll(query:String): List<LivenewsFTS>
    @Query("select * from live_news where guid = :guid")
    suspend fun findByWebstoryId(webstoryId: String): LiveNews?
    @Query("select * from live_news where guid in (:guids)")
    suspend fun loadByCategories(categories:List<String>): List<LiveNews>
    /**
     * Rows whose primary key already exists are replaced rather than causing a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(news: List<LiveNews>)
    @Query("Select * from live_news")
    fun observeNews(): LiveData<List<LiveNews>>
    @Query("delete from live_news where category = :category")
    suspend fun unmarkBookmarked(guid: String)
    /**
     * Sets userbookmarked to 1 on the rows with this guid.
     */
    @Query("update live_news set category = :category where category = ''")
    suspend fun markBookmarked(guid: String)

}
