/*
 * Mutable bean for one icon entry from the server list. The module matches perform requests by
 * outerTag, maps red-point changes by innerTag and opens url on perform. When red is set, it
 * passes innerTag and text to the red-point store.
 */
package a.a.a.a.c.immersiveicon.data;

public class IconFeatureInfo
{
  private boolean red;
  private String innerTag;
  private String outerTag;
  private String text;
  private String url;
  
  public String getInnerTag()
  {
    return innerTag;
  }
  
  public String getOuterTag()
  {
    return outerTag;
  }
  
  public String getText()
  {
    return text;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  public boolean isRed()
  {
    return red;
  }
  
  public void setInnerTag(String paramString)
  {
    innerTag = paramString;
  }
  
  public void setOuterTag(String paramString)
  {
    outerTag = paramString;
  }
  
  public void setRed(boolean paramBoolean)
  {
    red = paramBoolean;
  }
  
  public void setText(String paramString)
  {
    text = paramString;
  }
  
  public void setUrl(String paramString)
  {
    url = paramString;
  }
}
