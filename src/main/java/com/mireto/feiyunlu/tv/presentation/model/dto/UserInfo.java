/*
 * A ban-list entry whose equality and hash depend on id alone. Two entries with the same id but a
 * different nick or isCheck count as one in a HashSet, or for List.contains and remove. Only
 * isCheck is meant to change while the entry sits in a collection.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * A banned user of the ban list ({"id","nick"}). Two entries are equal when their ids are.
 */
public class UserInfo {
    private String id;
    private String nick;
    /** Selection flag of the ban-list dialog. */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Uses a getClass comparison rather than instanceof, so an instance of a subclass is never
        // equal to a plain UserInfo.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        UserInfo other = (UserInfo) obj;
        // Null-safe id comparison: two null ids are equal, while a null id and a non-null id are
        // not.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, in line with equals, which treats all null-id entries as equal.
        return id == null ? 0 : id.hashCode();
    }
}
