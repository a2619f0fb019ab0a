/*
 * Groups a list of mail items with two counters, num and rcount. Unlike the Kankan and Login
 * entities, it does not implement Serializable.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class MicroMails {
	private int rcount;
    private int num;
    private List<MicroMailInfo> mailInfos;


    public int getRcount() {
		return rcount;
	}

	public void setRcount(int rcount) {
		this.rcount = rcount;
	}

	public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<MicroMailInfo> getMailInfos() {
        return mailInfos;
    }

    public void setMailInfos(List<MicroMailInfo> mailInfos) {
        this.mailInfos = mailInfos;
    }


    /**
     * Sets num and mailInfos but leaves rcount at 0, so setRcount must be called afterwards if
     * rcount is needed.
     */
    public MicroMails(int num,List<MicroMailInfo> mailInfos) {
        this.num = num;
        this.mailInfos = mailInfos;
    }

	/**
	 * This constructor must be declared explicitly, because declaring the two-argument one removes
	 * Java's implicit no-argument constructor.
	 */
	public MicroMails() {

	}

}
