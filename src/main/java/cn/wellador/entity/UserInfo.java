package cn.wellador.entity;

public class UserInfo {
    /**
     * Separates one's own created and followed lists from another user's.
     */
    public enum FenxiType {
        MYFENXI, // 我的创建
        MYGUANZHU, // 我的关注
        TAFENXI, // TA的创建
        TAGUANZHU
        // TA的关注
        }}
