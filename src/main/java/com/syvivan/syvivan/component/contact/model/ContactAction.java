/*
 * Enumerates named actions for picking, adding, editing, refreshing and deleting contacts and
 * people, plus dismissal, as plain constants with no fields or behaviour.
 */
package com.syvivan.syvivan.component.contact.model;

/**
 * Ordinals follow declaration order, so inserting or reordering constants changes ordinal() and
 * the order of values() for any code relying on them.
 */
public enum ContactAction {
    PickContactLocal,
    PickContactMine,
    PickPeopleForAddGroup,
    PickPeopleForLeaderChange,
    PickPeopleGroupMemberAdd,
    PickPeopleGroupMemberShare,
    PickPeopleGroupTargetMember,
    PickPeopleMessageMemberShare,
    PickPeopleSOMemberAdd,
    PickPeopleGroupFilterSearch,
    PickPeopleGroupMemberSendMailAction,
    PickPeopleGroupMemberSendSmsAction,
    PickPeopleGroupMemberAction,
    PickFavPeopleGroupMemberAction,
    PickFavPeopleGroupMemberSendMailAction,
    PickFavPeopleGroupMemberSendSmsAction,
    PickRceivePeopleGroupMemberAction,
    PickPeopleTag,
    PickPeopleGroupTaskTag,
    PickPeopleLinkedGroupTaskTag,
    PickPeopleTagPic,
    PickPeopleTagListComment,
    PickPeopleTagListTopic,
    PickPeopleReceiveListSendMailAction,
    PickPeopleReceiveListSendSmsAction,
    PickContactUpdate,
    AddContact,
    EditContact,
    EditContactSaved,
    AddPeoplePasteContact,
    EditPeoplePasteContact,
    DefaultContact,
    ContactListFolder,
    RefreshContactFolder,
    RefreshSlideContactFolder,
    DeleteContact,
    CheckProfile,
    DISMISS
}
