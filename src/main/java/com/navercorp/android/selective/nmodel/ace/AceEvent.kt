/*
 * Lists every tracked click as a constant holding an AceSite, an AceCategory and an action string,
 * and exposes them through BaseAceEvent. aceSite and aceCategory are read from the two enums each
 * time they are asked for, aceAction is the stored string, and aceDescription is the constant's
 * name. For example, SETTING_SET_LOGOUT reports AceSite.SETTING's site, AceCategory.SET's
 * category, the action "logout" and the description "SETTING_SET_LOGOUT".
 */
package com.navercorp.android.selective.nmodel.ace

import com.navercorp.android.selective.common.model.ace.BaseAceEvent

/**
 * The app's click events. Each constant is named site_category_action; its action string is
 * the lower-case action part of the name, and its description is the constant's name.
 */
enum class AceEvent(
    private val site: AceSite,
    private val category: AceCategory,
    override val aceAction: String,
) : BaseAceEvent {
    /**
     * The same action string appears under several sites ("back" is one), so an event is told
     * apart only by its site and category together, or by its name.
     */
    APP_INFO_APP_BACK(AceSite.APP_INFO, AceCategory.APP, "back"),
    APP_INFO_APP_O_SOURCE(AceSite.APP_INFO, AceCategory.APP, "o_source"),
    /**
     * The BRIDGE_BRI_ constants all report the BRIDGE site and BRI category, and each action
     * string is the name with that prefix removed and lower-cased.
     */
    BRIDGE_BRI_ALERT(AceSite.BRIDGE, AceCategory.BRI, "alert"),
    BRIDGE_BRI_ALL_LIST(AceSite.BRIDGE, AceCategory.BRI, "all_list"),
    BRIDGE_BRI_BLOG(AceSite.BRIDGE, AceCategory.BRI, "blog"),
    BRIDGE_BRI_CENTER(AceSite.BRIDGE, AceCategory.BRI, "center"),
    BRIDGE_BRI_DOT(AceSite.BRIDGE, AceCategory.BRI, "dot"),
    BRIDGE_BRI_GRAPH_LIVE(AceSite.BRIDGE, AceCategory.BRI, "graph_live"),
    BRIDGE_BRI_GRAPH_SHORT(AceSite.BRIDGE, AceCategory.BRI, "graph_short"),
    BRIDGE_BRI_HOW_TO(AceSite.BRIDGE, AceCategory.BRI, "how_to"),
    BRIDGE_BRI_HOW_TO_ONLINE(AceSite.BRIDGE, AceCategory.BRI, "how_to_online"),
    BRIDGE_BRI_MY(AceSite.BRIDGE, AceCategory.BRI, "my"),
    BRIDGE_BRI_OTHER_LOGIN(AceSite.BRIDGE, AceCategory.BRI, "other_login"),
    BRIDGE_BRI_PROMPTER_LIST(AceSite.BRIDGE, AceCategory.BRI, "prompter_list"),
    BRIDGE_BRI_RESERVE_LIST(AceSite.BRIDGE, AceCategory.BRI, "reserve_list"),
    BRIDGE_BRI_SCLIP(AceSite.BRIDGE, AceCategory.BRI, "sclip"),
    BRIDGE_BRI_SCLIPLIST(AceSite.BRIDGE, AceCategory.BRI, "scliplist"),
    BRIDGE_BRI_SHORT_CLIP_COMMENT(AceSite.BRIDGE, AceCategory.BRI, "short_clip_comment"),
    BRIDGE_BRI_SLHOME(AceSite.BRIDGE, AceCategory.BRI, "slhome"),
    BRIDGE_BRI_SPRICE(AceSite.BRIDGE, AceCategory.BRI, "sprice"),
    BRIDGE_BRI_START_LIVE(AceSite.BRIDGE, AceCategory.BRI, "start_live"),
    BRIDGE_BRI_WEB(AceSite.BRIDGE, AceCategory.BRI, "web"),
    /**
     * The agree and disagree events are the only constants with category LIVEEDI, and both are on
     * the BROADCAST site.
     */
    BROADCAST_LIVEEDI_AGREE(AceSite.BROADCAST, AceCategory.LIVEEDI, "agree"),
    BROADCAST_LIVEEDI_DISAGREE(AceSite.BROADCAST, AceCategory.LIVEEDI, "disagree"),
    EDIT_PROFILE_MYP_M_BACK(AceSite.EDIT_PROFILE, AceCategory.MYP_M, "back"),
    EDIT_PROFILE_MYP_M_CAMERA(AceSite.EDIT_PROFILE, AceCategory.MYP_M, "camera"),
    EDIT_PROFILE_MYP_M_COMPLETE(AceSite.EDIT_PROFILE, AceCategory.MYP_M, "complete"),
    EDIT_PROFILE_MYP_M_DELETE(AceSite.EDIT_PROFILE, AceCategory.MYP_M, "delete"),
    EDIT_PROFILE_MYP_M_GALLERY(AceSite.EDIT_PROFILE, AceCategory.MYP_M, "gallery"),
    EDIT_PROFILE_MYP_M_PROFILE(AceSite.EDIT_PROFILE, AceCategory.MYP_M, "profile"),
    /**
     * Shares category APP with the two APP_INFO events but reports the LICENSE site, so only its
     * site string tells it apart from them.
     */
    LICENSE_APP_O_SOURCE_BACK(AceSite.LICENSE, AceCategory.APP, "o_source_back"),
    NOTIFICATION_ALE_BACK(AceSite.NOTIFICATION, AceCategory.ALE, "back"),
    ONBOARDING_ONB_NAVER_LOGIN(AceSite.ONBOARDING, AceCategory.ONB, "naver_login"),
    ONBOARDING_ONB_NEXT(AceSite.ONBOARDING, AceCategory.ONB, "next"),
    ONBOARDING_ONB_PREV(AceSite.ONBOARDING, AceCategory.ONB, "prev"),
    ONBOARDING_ONB_SL_HOME(AceSite.ONBOARDING, AceCategory.ONB, "sl_home"),
    ONBOARDING_ONB_STORE_LOGIN(AceSite.ONBOARDING, AceCategory.ONB, "store_login"),
    PROMPTER_LIST_CLOSE(AceSite.PROMPTER, AceCategory.PR, "list_close"),
    PROMPTER_LIST_TOOLTIP(AceSite.PROMPTER, AceCategory.PR, "list_tooltip"),
    PROMPTER_LIST_VIEW(AceSite.PROMPTER, AceCategory.PR, "list_view"),
    /**
     * The name's category part does not match the enum here: the constant reads PROMPTER, but the
     * category reported is AceCategory.PR, the same as the PROMPTER_LIST events above.
     */
    SETTING_PROMPTER_GSOFF(AceSite.SETTING, AceCategory.PR, "gsoff"),
    SETTING_PROMPTER_GSON(AceSite.SETTING, AceCategory.PR, "gson"),
    /**
     * Each switch comes as an _ON/_OFF pair of constants with separate action strings, so the two
     * states are reported as distinct events.
     */
    SETTING_PUS_ACHIEVEMENT_GUIDE_OFF(AceSite.SETTING, AceCategory.PUS, "achievement_guide_off"),
    SETTING_PUS_ACHIEVEMENT_GUIDE_ON(AceSite.SETTING, AceCategory.PUS, "achievement_guide_on"),
    SETTING_PUS_NOTICS_OFF(AceSite.SETTING, AceCategory.PUS, "notics_off"),
    SETTING_PUS_NOTICS_ON(AceSite.SETTING, AceCategory.PUS, "notics_on"),
    SETTING_PUS_SHORT_CLIP_COMMENT_OFF(AceSite.SETTING, AceCategory.PUS, "short_clip_comment_off"),
    SETTING_PUS_SHORT_CLIP_COMMENT_ON(AceSite.SETTING, AceCategory.PUS, "short_clip_comment_on"),
    SETTING_SET_APP_INFO(AceSite.SETTING, AceCategory.SET, "app_info"),
    SETTING_SET_BACK(AceSite.SETTING, AceCategory.SET, "back"),
    SETTING_SET_CALL_CENTER(AceSite.SETTING, AceCategory.SET, "call_center"),
    SETTING_SET_HOW_TO(AceSite.SETTING, AceCategory.SET, "how_to"),
    SETTING_SET_LIVE_CHAT(AceSite.SETTING, AceCategory.SET, "live_chat"),
    SETTING_SET_LIVE_CONTROL(AceSite.SETTING, AceCategory.SET, "live_control"),
    SETTING_SET_LIVE_EDU(AceSite.SETTING, AceCategory.SET, "live_edu"),
    SETTING_SET_LIVE_NOTE(AceSite.SETTING, AceCategory.SET, "live_note"),
    SETTING_SET_LIVE_TERM(AceSite.SETTING, AceCategory.SET, "live_term"),
    SETTING_SET_LOGOUT(AceSite.SETTING, AceCategory.SET, "logout"),
    SETTING_SET_NCUSTOMER(AceSite.SETTING, AceCategory.SET, "ncustomer"),
    SETTING_SET_PERSON_INFO(AceSite.SETTING, AceCategory.SET, "person_info"),
    SETTING_SET_POLICY(AceSite.SETTING, AceCategory.SET, "policy"),
    /**
     * The semicolon ends the constant list, and the property overrides after it apply to every
     * constant.
     */
    SETTING_SET_PROFILE_MODIFY(AceSite.SETTING, AceCategory.SET, "profile_modify");

    /**
     * Read on each access from the AceSite passed in, not stored as a string.
     */
    override val aceSite: String
        get() = site.site

    override val aceCategory: String
        get() = category.category

    /**
     * Uses the enum's name, so renaming a constant changes the description it reports even when
     * its site, category and action stay the same.
     */
    override val aceDescription: String
        get() = name
}
