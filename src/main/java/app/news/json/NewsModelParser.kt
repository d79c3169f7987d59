/*
 * Converts JSON bodies into four news model types: text-image, voice, link and live. Each parse
 * method builds a fresh Gson, takes the target type from the matching TypeToken subclass declared
 * below, and passes both to the instrumented fromJson wrapper. Any exception, including a null
 * result that fails the non-null cast, yields a default-constructed model, so callers never
 * receive null.
 */
package app.news.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.httpprovider.data.LinkNewsModel
import com.sina.ggt.httpprovider.data.LiveModel
import com.sina.ggt.httpprovider.data.TextImageModel
import com.sina.ggt.httpprovider.data.VoiceModel

class NewsModelParser {
    @NBSInstrumented
    companion object {
        fun parseTextImage(bodyStr: String?): TextImageModel {
            return try {
                NBSGsonInstrumentation.fromJson(Gson(), bodyStr, TextImageModelType().type) as TextImageModel
            } catch (e: Exception) {
                TextImageModel()
            }
        }

        fun parseVoice(bodyStr: String?): VoiceModel {
            return try {
                NBSGsonInstrumentation.fromJson(Gson(), bodyStr, VoiceModelType().type) as VoiceModel
            } catch (e: Exception) {
                VoiceModel()
            }
        }

        fun parseLink(bodyStr: String?): LinkNewsModel {
            return try {
                NBSGsonInstrumentation.fromJson(Gson(), bodyStr, LinkNewsModelType().type) as LinkNewsModel
            } catch (e: Exception) {
                LinkNewsModel()
            }
        }

        fun parseLive(bodyStr: String?): LiveModel {
            return try {
                NBSGsonInstrumentation.fromJson(Gson(), bodyStr, LiveModelType().type) as LiveModel
            } catch (e: Exception) {
                LiveModel()
            }
        }

        /**
         * Subclassing TypeToken keeps each model's type available at runtime, and Gson reads it
         * through getType to know what to build.
         */
        class TextImageModelType : TypeToken<TextImageModel>()
        class VoiceModelType : TypeToken<VoiceModel>()
        class LinkNewsModelType : TypeToken<LinkNewsModel>()
        class LiveModelType : TypeToken<LiveModel>()

    }

}
