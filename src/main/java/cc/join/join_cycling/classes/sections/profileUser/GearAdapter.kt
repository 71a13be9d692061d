/*
 * A ViewPager adapter that shows one deletable, center-cropped image per gear item. It takes the
 * item count, picture URLs, delete-button visibility and click handling from a
 * GearAdapterInterface. Each page view is added to the container and returned as its own key
 * object, which isViewFromObject matches by equality and destroyItem removes. With no interface,
 * the count is 0 and no pages are created.
 */
package cc.join.join_cycling.classes.sections.profileUser

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

import cc.join.join_cycling.classes.customControls.deletableImageView.DeletableImageView

class GearAdapter(private var mInterface:GearAdapterInterface?): PagerAdapter()
{
    /**********************************************
     * INSTANTIATE ITEM
     **********************************************/
    override fun instantiateItem(container: ViewGroup, position: Int): Any
    {
        // START VIEW
        val view = DeletableImageView(container.context)
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        // PagerAdapter expects instantiateItem to add the page to the container itself. Without
        // this line the page would never appear.
        container.addView(view)


        // CONFIGURATION
        view.setDeleteButtonEndMargin(0)
        view.setDeleteButtonTopMargin(0)

        // With no interface, the delete button stays hidden.
        view.setDeletable(this.mInterface != null && this.mInterface!!.shouldShowDeleteButton())
        view.setScaleType(ImageView.ScaleType.CENTER_CROP)

        // When no URL is returned, the view is left without an image.
        val pictureURL = this.mInterface?.getPictureURL(position)
        if (pictureURL != null)
            view.configureWithURL(pictureURL, false)


        // BUTTONS
        view.setTapImageOnClickListener(object: View.OnClickListener
        {
            override fun onClick(view:View)
            {
                // The position is captured when the page is created, so clicks report that index
                // to the interface.
                this@GearAdapter.mInterface?.onClickItem(position)
            }
        })

        view.setDeleteImageOnClickListener(object: View.OnClickListener
        {
            override fun onClick(view:View)
            {
                this@GearAdapter.mInterface?.onClickDeleteButton(position)
            }
        })


        // RETURN
        return view
    }


    /**********************************************
     * DESTROY ITEM
     **********************************************/
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any)
    {
        // The key object is the view returned by instantiateItem, so the cast holds for pages made
        // here.
        container.removeView(obj as View)
    }


    /**********************************************
     * GET COUNT
     **********************************************/
    override fun getCount(): Int
    {
        // Asked again by the pager whenever it refreshes. The pager needs a new count to show
        // added or removed items.
        return this.mInterface?.getNumOfItems() ?: 0
    }


    /**********************************************
     * IS VIEW FROM OBJECT
     **********************************************/
    override fun isViewFromObject(view: View, obj: Any): Boolean
    {
        return view == obj
    }
}
