/*
 * Supplies the two pages for TeacherNewsFragment and the views for their tabs. Each page is a
 * PublisherMomentFragment whose arguments carry a type string and the author. createTabView builds
 * the matching tab view, titled from titles. getCount is fixed at 2, matching the two titles and
 * the two tabs the fragment styles.
 */
package com.mt.trader.app.module.newlive.teacher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R
import com.mt.trader.app.module.headline.publisher.PublisherMomentFragment
import com.sina.ggt.httpprovider.data.RecommendAuthor
import org.jetbrains.anko.bundleOf

class TeacherNewsPageAdapter(
    private val context: Context,
    fm: FragmentManager,
    author: RecommendAuthor
) : FragmentPagerAdapter(fm) {


    private val titles = arrayListOf("文章", "特刊")

    /**
     * 根据Position获取标题View
     */
    fun createTabView(position: Int): View {
        // Positions outside 0..1 throw IndexOutOfBoundsException here.
        val title = titles[position]
        val layoutInflater = LayoutInflater.from(context)
        // The view is inflated without a parent, so the item root's layout params only take effect
        // once TabLayout attaches it.
        val view = layoutInflater.inflate(R.layout.item_teacher_home_tab, null, false)
        val txtTitle = view.findViewById<TextView>(butterknife.R.id.title)
        txtTitle.text = title
        return view
    }

    private var author: RecommendAuthor = author
    /**
     * Pages 0 and 1 differ only in the type argument ("4" or "5"); any other position gets the
     * page-0 arguments.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> PublisherMomentFragment::class.java.newInstance().apply {
            arguments = bundleOf("type" to "4", "author" to author)
        }
        1 -> PublisherMomentFragment::class.java.newInstance().apply {
            arguments = bundleOf("type" to "5", "author" to author)
        }
        else -> PublisherMomentFragment::class.java.newInstance().apply {
            arguments = bundleOf("type" to "4", "author" to author)
        }

    }


    override fun getCount(): Int = 2
}
