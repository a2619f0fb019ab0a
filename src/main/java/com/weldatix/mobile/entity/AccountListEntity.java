/*
 * Wraps a list of AccountEntity records; the list is stored and returned by reference, not copied.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class AccountListEntity {

    private List<AccountEntity> List;

    public List<AccountEntity> getList() {
        return List;
    }

    public void setList(List<AccountEntity> List) {
        this.List = List;
    }
}
