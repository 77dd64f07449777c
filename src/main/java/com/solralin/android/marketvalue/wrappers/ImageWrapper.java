package com.solralin.android.marketvalue.wrappers;

/**
 * One image of a new assignment: the upload file name, its slot number and the JPEG content as
 * Base64. Not Parcelable; it only travels inside AssignmentNewWrapper.
 */
public class ImageWrapper
{

    private String imageName = "";
    /**
     * Stays 0 until set.
     */
    private int sortOrder;
    private String base64Content = "";


    public ImageWrapper()
    {

    }


    public String getImageName()
    {
        return imageName;
    }


    public void setImageName(String imageName)
    {
        this.imageName = imageName;
    }


    public int getSortOrder()
    {
        return sortOrder;
    }


    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }


    public String getBase64Content()
    {
        return base64Content;
    }


    public void setBase64Content(String base64Content)
    {
        this.base64Content = base64Content;
    }
}
