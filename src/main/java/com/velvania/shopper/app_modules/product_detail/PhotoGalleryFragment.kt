/*
 * Shows a full-screen photo gallery: a ViewPager2 of zoomable photos above a RecyclerView strip of
 * thumbnails. The start page comes from the fragment arguments, while the image list is read from
 * IntentHelper under "image_list". Both adapters share photoList, and each entry's selected flag
 * marks the current page. Swiping the pager moves the flag, scrolls the strip and redraws it.
 * Tapping a thumbnail moves the pager, which then runs the same page-change path.
 */
package com.velvania.shopper.app_modules.product_detail

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.base.LocalizedFragment
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.util.IntentHelper
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.loadUrl

class PhotoGalleryFragment : LocalizedFragment() {

    private var position = 0
    private var exit: ImageView? = null
    private var viewPager: ViewPager2? = null
    private lateinit var previewRecyclerview: RecyclerView
    private var previewAdapter: ImagePreviewAdapter? = null
    /**
     * Backing list shared by both adapters. Once the pager is set up, exactly one entry has
     * selected set to true.
     */
    private var photoList = ArrayList<PhotoModel>()
    /**
     * Both drawables are loaded in onCreateView and stay null when the fragment has no context, so
     * thumbnails would then get a null background.
     */
    private var selectedBackground: Drawable? = null
    private var unselectedBackground: Drawable? = null
    private var rotation: Double = 0.0
    private var TAG = PhotoGalleryFragment::class.java.simpleName

    companion object {

        /**
         * The bundle keys must match the ones read in onCreateView.
         */
        fun newInstance(position: Int, rotation: Double): PhotoGalleryFragment {

            val fragment = PhotoGalleryFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putDouble("rotation", rotation)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_photo_gallery, container, false)
        val context = context
        if (context != null) {
            selectedBackground = ContextCompat.getDrawable(context, R.drawable.background_preview_image_selected)
            unselectedBackground = ContextCompat.getDrawable(context, R.drawable.background_preview_image_unselected)
        }
        val bundle = arguments

        if (bundle != null) {
            position = bundle.getInt("position")
            rotation = bundle.getDouble("rotation")
            try {
                // The cast checks only that the stored value is a List, because generic types are
                // erased. If anything in this block throws, the error is logged and the gallery
                // may stay empty.
                if (IntentHelper.containsKey("image_list")) {
                    val imageList =
                        IntentHelper.getObjectForKey("image_list") as List<ProductImageItem>
                    imageList?.forEach {
                        photoList.add(PhotoModel(it, false))
                    }
                }
            } catch (e: Exception) {
                Logger.d(TAG, "imagelist List ProductImageItem convert edilemiyor.")
            }
        }


        exit = view.findViewById(R.id.exit) as ImageView
        viewPager = view.findViewById(R.id.view_pager) as ViewPager2
        previewRecyclerview = view.findViewById(R.id.recycler_view)

        // With no photos, neither adapter nor the page callback is attached, and only the exit
        // button works.
        if (photoList.isNotEmpty()) {
            // A start position past the end falls back to the first photo. For example, with 3
            // photos and position 5, the gallery opens at 0.
            position = if (photoList.size <= position) 0 else position
            photoList[position].selected = true
            val imagePagerAdapter = ImagePagerAdapter(photoList)
            previewAdapter = ImagePreviewAdapter(photoList)

            previewRecyclerview.setHasFixedSize(true)

            viewPager?.adapter = imagePagerAdapter
            previewRecyclerview.adapter = previewAdapter

            viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    Logger.d(TAG, "new position : $position")
                    // All flags are cleared before one is set so that only one thumbnail stays
                    // highlighted. notifyDataSetChanged then rebinds every thumbnail so its
                    // background follows the flag.
                    photoList.forEach { it.selected = false }
                    photoList[position].selected = true
                    previewRecyclerview.smoothScrollToPosition(position)
                    previewAdapter?.notifyDataSetChanged()
                }
            })

            viewPager?.setCurrentItem(position)
        }

        exit?.setOnClickListener { activity?.onBackPressed() }
        return view
    }

    /**
     * A plain class rather than a data class, so equality is identity, and indexOf in the
     * thumbnail adapter finds the exact instance that was bound.
     */
    private class PhotoModel(val image: ProductImageItem, var selected: Boolean = false)

    private inner class ImagePreviewAdapter(val imageList: List<PhotoModel>) :
        BaseQuickAdapter<PhotoModel, BaseViewHolder>(R.layout.item_preview_photo, imageList) {

        /**
         * Binds one thumbnail: it loads the image, sets the background from the selected flag and
         * replaces the click listener on every bind. A tap looks up the item's index in the shared
         * list and moves the pager there.
         */
        override fun convert(helper: BaseViewHolder?, item: PhotoModel?) {

            val imageView = helper?.getView<ImageView>(R.id.image)
            val image = item?.image?.getDefaultImageSizeDetail()

            // Thumbnail URLs pass through Tool.encodeTurkishCharactersInUrl, and a null result is
            // loaded as an empty string.
            val encodedImagePath = Tool.encodeTurkishCharactersInUrl(image)

            imageView?.loadUrl(encodedImagePath ?: "")
            helper?.getView<FrameLayout>(R.id.container)?.background = if (item?.selected == true)
                selectedBackground else unselectedBackground
            helper?.itemView?.setOnClickListener {
                val clickedIndex = imageList.indexOf(item)
                viewPager?.setCurrentItem(clickedIndex)
            }
        }
    }

    /**
     * The pager reuses BaseQuickAdapter as its RecyclerView adapter, with one PhotoView page per
     * photo loaded from defaultImageSizeDetail.
     */
    private inner class ImagePagerAdapter(val imageList: List<PhotoModel>) :
        BaseQuickAdapter<PhotoModel, BaseViewHolder>(R.layout.photo_view, imageList) {

        override fun convert(helper: BaseViewHolder?, item: PhotoModel?) {

            val photoView = helper?.getView<PhotoView>(R.id.photo)
            val imagePath = item?.image?.getDefaultImageSizeDetail().orEmpty()
            photoView?.loadUrl(imagePath)
        }
    }
}
