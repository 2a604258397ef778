package com.syvivan.syvivan.common.model;

/**
 * Constant names are matched exactly; renaming one changes its name() and valueOf() value.
 */
public enum WellKnownFolderName {

    /**
     * 활동메일
     */
    Inbox,

    /**
     * 송신메일
     */
    SentItems,

    /**
     * 임시보관
     */
    Drafts,

    /**
     * 정크메일
     */
    JunkEmail,

    /**
     * 삭제된메일
     */
    DeletedItems,

    /**
     * 과제
     */
    Tasks,

    /**
     * 일정
     */
    Calendar,

    /**
     * 연락처
     */
    Contact,

    /**
     * 알림
     */
    Notice,

    /**
     * 전체
     */
    ALL,

}
