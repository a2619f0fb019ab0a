/*
 * Holds a person's profile: name fields, birthday and birth location, schooling, contact fields,
 * an identity card number, an image ID and a comment, all as strings, plus a boxed Boolean gender.
 * Every member is a plain field with a getter and setter and no checks, and any field never set
 * reads as null.
 */
package com.weldatix.mobile.entity;

public class TBase_PBI {

    private String BirthLocation;
    /**
     * Birthday is text with no date parsing, so its format is whatever the setter receives.
     */
    private String Birthday;
    private String CnName;
    private String Comment;
    private String EnName;
    /**
     * Gender is a boxed Boolean, so besides true and false it can be null; unboxing a null into a
     * boolean throws NullPointerException.
     */
    private Boolean Gender;
    private String HighSchool;
    /**
     * IdCard and the contact fields Mphone, Qq, MsN and Tel are strings, so leading zeros and plus
     * signs are kept exactly as set.
     */
    private String IdCard;
    /**
     * ImageID is an identifier string, not image data, and nothing here resolves it.
     */
    private String ImageID;
    private String JhighSchool;
    private String Location;
    private String Mphone;
    private String MsN;
    private String Qq;
    private String Tel;
    private String University;
    
    public String getBirthLocation()
    {
      return this.BirthLocation;
    }
    
    public String getBirthday()
    {
      return this.Birthday;
    }
    
    public String getCnName()
    {
      return this.CnName;
    }
    
    public String getComment()
    {
      return this.Comment;
    }
    
    public String getEnName()
    {
      return this.EnName;
    }
    
    /**
     * getGender returns the boxed value unchanged, so a caller writing if (p.getGender()) on a
     * profile whose gender was never set fails with NullPointerException.
     */
    public Boolean getGender()
    {
      return this.Gender;
    }
    
    public String getHighSchool()
    {
      return this.HighSchool;
    }
    
    public String getIdCard()
    {
      return this.IdCard;
    }
    
    public String getImageID()
    {
      return this.ImageID;
    }
    
    public String getJhighSchool()
    {
      return this.JhighSchool;
    }
    
    public String getLocation()
    {
      return this.Location;
    }
    
    public String getMphone()
    {
      return this.Mphone;
    }
    
    public String getMsN()
    {
      return this.MsN;
    }
    
    public String getQq()
    {
      return this.Qq;
    }
    
    public String getTel()
    {
      return this.Tel;
    }
    
    public String getUniversity()
    {
      return this.University;
    }
    
    public void setBirthLocation(String birthLocation)
    {
      this.BirthLocation = birthLocation;
    }
    
    public void setBirthday(String birthday)
    {
      this.Birthday = birthday;
    }
    
    public void setCnName(String cnName)
    {
      this.CnName = cnName;
    }
    
    public void setComment(String comment)
    {
      this.Comment = comment;
    }
    
    public void setEnName(String enName)
    {
      this.EnName = enName;
    }
    
    public void setGender(Boolean gender)
    {
      this.Gender = gender;
    }
    
    public void setHighSchool(String highSchool)
    {
      this.HighSchool = highSchool;
    }
    
    public void setIdCard(String idCard)
    {
      this.IdCard = idCard;
    }
    
    public void setImageID(String imageID)
    {
      this.ImageID = imageID;
    }
    
    public void setJhighSchool(String jhighSchool)
    {
      this.JhighSchool = jhighSchool;
    }
    
    public void setLocation(String location)
    {
      this.Location = location;
    }
    
    public void setMphone(String mphone)
    {
      this.Mphone = mphone;
    }
    
    public void setMsN(String msn)
    {
      this.MsN = msn;
    }
    
    public void setQq(String qq)
    {
      this.Qq = qq;
    }
    
    public void setTel(String tel)
    {
      this.Tel = tel;
    }
    
    public void setUniversity(String university)
    {
      this.University = university;
    }
}
