/*
 * Shows a local PDF file in a PDFView. newInstance stores the path in the arguments, and
 * onViewCreated reads it and starts the first load with an empty password. A password error opens
 * a dialog with an input field. Confirming reloads with the typed text, so a wrong password raises
 * the error again and reopens the dialog. Cancelling leaves through onTitleBarBack. Any other
 * error shows a toast. The view is recycled before each load and when the view is destroyed.
 */
package com.mt.trader.app.module.webview

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.github.barteksc.pdfviewer.PDFView
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.shockwave.pdfium.PdfPasswordException
import com.sina.ggt.widget.StandardDialog
import java.io.File
import java.io.IOException

class FileDisplayFragment : NBBaseFragment<NBAppPresenter<*, *>>() {
    /**
     * Set in onViewCreated, and both loadPdf and onDestroyView need it to be set first.
     */
    private lateinit var mPdfView: PDFView

    override fun getLayoutId(): Int = R.layout.fragment_file_display

    /**
     * Stays null until onViewCreated reads it, and becomes an empty string when the arguments have
     * no path.
     */
    private var filePath: String? = null

    private fun loadPdf(password: String) {
        // A null or empty path skips loading with no message.
        if (!TextUtils.isEmpty(filePath)) {
            // Frees the document from any earlier attempt before loading again with a new
            // password.
            mPdfView.recycle()
            mPdfView.fromFile(File(filePath!!))
                    .onError {
                        // A protected document asks for the password and reloads with it
                        if (it is PdfPasswordException) {
                            // Throws if the fragment is no longer attached when the error arrives.
                            val standardDialog = StandardDialog(context!!)
                            standardDialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE, "请输入密码")
                            standardDialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, "确定")
                            standardDialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_SECONDARY, "取消")
                            val editText: EditText = standardDialog.getViewByType(StandardDialog.StandardDialogInterfaceType.TYPE_ET_INPUT) as EditText
                            editText.visibility = View.VISIBLE
                            standardDialog.setOnClickListener(object : StandardDialog.StandardDialogOnClickListener {
                                override fun onClick(type: StandardDialog.StandardDialogInterfaceType) {
                                    when (type) {
                                        StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY -> {
                                            standardDialog.dismiss()
                                            // Calls back into loadPdf, so the whole error handling
                                            // runs again for the new password.
                                            loadPdf(editText.text.toString())
                                        }
                                        StandardDialog.StandardDialogInterfaceType.TYPE_TV_SECONDARY -> {
                                            standardDialog.dismiss()
                                            onTitleBarBack()
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            })
                            standardDialog.show()
                        } else {
                            // A corrupt file (IOException) is removed so it is not reused on the next open
                            if (it is IOException) File(filePath!!).delete()
                            // Unlike the password branch, this skips the toast when there is no
                            // context.
                            context?.let { ctx -> Toast.makeText(ctx, "文件打开失败", Toast.LENGTH_SHORT).show() }
                        }
                    }
                    .password(password)
                    .load()
        }
    }

    companion object {
        /**
         * The key must match the one read in onViewCreated.
         */
        fun newInstance(filePath: String): FileDisplayFragment {
            val fragment: FileDisplayFragment = FileDisplayFragment()
            val bundle: Bundle = Bundle()
            bundle.putString("filePath", filePath)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the PDF rendering resources together with the view.
        mPdfView.recycle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPdfView = view.findViewById(R.id.view_pdf)

        // Without arguments nothing is loaded and the view stays empty.
        arguments?.let {
            filePath = it.getString("filePath", "")
            loadPdf("")
        }
    }
}
