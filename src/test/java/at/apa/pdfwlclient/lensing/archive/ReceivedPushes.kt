package at.apa.pdfwlclient.lensing.archive

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/** Puts notifications (id, createdAt, url) on the device as the CleverPush stand-in keeps what it received. */
fun receivePushes(vararg pushes: Triple<String, String?, String?>) {
    // org.json drops a key whose value is null, so a missing url or createdAt is absent from the
    // stored object rather than set to null.
    val array = JSONArray()
    pushes.forEach { (id, createdAt, url) ->
        array.put(JSONObject().put("id", id).put("title", "Titel $id").put("text", "Text $id").put("url", url).put("createdAt", createdAt))
    }
    // commit() writes at once, so an activity built right after this call reads the pushes.
    RuntimeEnvironment.getApplication().getSharedPreferences("cleverpush", Context.MODE_PRIVATE).edit()
        .putString("notifications", array.toString()).commit()
}

/** The ids the push archive keeps as read. */
var readPushIds: Set<String>
    get() = RuntimeEnvironment.getApplication().getSharedPreferences("PUSHARCHIVE", Context.MODE_PRIVATE)
        .getStringSet("PUSHARCHIVE", emptySet())!!
    set(ids) {
        // Written with commit() so the activity reads the set as soon as it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("PUSHARCHIVE", Context.MODE_PRIVATE).edit()
            .putStringSet("PUSHARCHIVE", ids).commit()
    }
