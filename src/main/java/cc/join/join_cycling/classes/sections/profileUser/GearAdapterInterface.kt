/*
 * Callbacks through which GearAdapter asks its owner for the page count, picture URLs and
 * delete-button visibility, and reports taps on images or delete buttons.
 */
package cc.join.join_cycling.classes.sections.profileUser

interface GearAdapterInterface
{
    /***************************************
     * DIMENSIONS
     ***************************************/
    fun getNumOfItems():Int


    /***************************************
     * PICTURE URL
     ***************************************/
    fun getPictureURL(position:Int):String?


    /***************************************
     * BUTTONS
     ***************************************/
    fun shouldShowDeleteButton():Boolean

    // Positions are the zero-based page indexes that the adapter received when each page was
    // created.
    fun onClickItem(position:Int)
    fun onClickDeleteButton(position:Int)
}
