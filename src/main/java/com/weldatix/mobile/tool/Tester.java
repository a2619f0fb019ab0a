/*
 * Prints four steps of storage = storage + (storage + interest) / 0.84, starting from 1 and 2.3;
 * the first step gives about 4.93.
 */
package com.weldatix.mobile.tool;

public class Tester {

    public static void main(String[] args) {
        double storage = 1;
        double  interest = 2.3;
        for(int i = 0 ; i < 4; ++i){
            storage = storage + (storage +interest)/0.84;
            p(i + "  " + storage);
        }
    }

    private static void p(String args){
        System.out.println(args);
    }

}
