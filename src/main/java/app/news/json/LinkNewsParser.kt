/*
 * Parses a JSON body into a LinkNewsModel through the instrumented Gson call and falls back to an
 * empty model on any failure.
 */
package app.news.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.httpprovider.data.LinkNewsModel

class LinkNewsParser {
    @NBSInstrumented
    companion object {

        fun parseLinkNews(bodyStr: String?): LinkNewsModel {
            return try {
                // A null result fails this non-null cast, and that exception is caught too.
                NBSGsonInstrumentation.fromJson(Gson(), bodyStr, LinkNewsModelType().type) as LinkNewsModel
            } catch (e: Exception) {
                LinkNewsModel()
            }
        }

        class LinkNewsModelType : TypeToken<LinkNewsModel>()
    }
}
