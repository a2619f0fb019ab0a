/*
 * Describes one file attached to a schedule: identifiers, file name and path, creation time, a
 * length and three image variants by size. It is Serializable and has only fields with getters and
 * setters; ScheduleDetailEntity keeps a list of these as its FileList.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ScheduleAttachEntity
  implements Serializable
{
  /**
   * CreateTime is kept as text with no date parsing, so its format is whatever the setter
   * receives.
   */
  private String CreateTime;
  private String DocID;
  private String FileName;
  private String FilePath;
  private String ID;
  /**
   * The three image fields are independent strings; setting one neither fills nor derives the
   * others.
   */
  private String ImageLarge;
  private String ImageMiddle;
  private String ImageSmall;
  /**
   * Length is a long, so values beyond the int range are kept; it reads 0 when never set.
   */
  private long Length;
  private final long serialVersionUID = 325853197109797763L;
  
  public String getCreateTime()
  {
    return this.CreateTime;
  }
  
  public String getDocID()
  {
    return this.DocID;
  }
  
  public String getFileName()
  {
    return this.FileName;
  }
  
  public String getFilePath()
  {
    return this.FilePath;
  }
  
  public String getID()
  {
    return this.ID;
  }
  
  public String getImageLarge()
  {
    return this.ImageLarge;
  }
  
  public String getImageMiddle()
  {
    return this.ImageMiddle;
  }
  
  public String getImageSmall()
  {
    return this.ImageSmall;
  }
  
  public long getLength()
  {
    return this.Length;
  }
  
  public void setCreateTime(String createTime)
  {
    this.CreateTime = createTime;
  }
  
  public void setDocID(String docID)
  {
    this.DocID = docID;
  }
  
  public void setFileName(String fileName)
  {
    this.FileName = fileName;
  }
  
  public void setFilePath(String filePath)
  {
    this.FilePath = filePath;
  }
  
  public void setID(String id)
  {
    this.ID = id;
  }
  
  public void setImageLarge(String imageLarge)
  {
    this.ImageLarge = imageLarge;
  }
  
  public void setImageMiddle(String imageMiddle)
  {
    this.ImageMiddle = imageMiddle;
  }
  
  public void setImageSmall(String imageSmall)
  {
    this.ImageSmall = imageSmall;
  }
  
  public void setLength(long length)
  {
    this.Length = length;
  }
}
