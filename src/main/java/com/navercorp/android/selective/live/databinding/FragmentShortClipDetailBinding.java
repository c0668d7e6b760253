/*
 * Binds the view tree of R.layout.fragment_short_clip_detail to typed, final fields, so callers
 * can reach its edit texts, image views, containers, labels, product list, scroller and video view
 * without calling findViewById themselves. inflate builds the tree and hands its root to bind.
 * bind looks up each required child by id, wraps three included sub-layouts in their own binding
 * classes, and passes everything to the private constructor in one positional call. Construction
 * either yields a binding with no null field or throws an exception that names the first id it
 * could not find. The object holds no state beyond these references and does no work after
 * construction, and getRoot returns the ConstraintLayout at the top of the tree.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.prismplayer.video.VideoView;
import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 숏클립 영상을 상세 입력할 수 있는 창을 위한 binding
 */
public final class FragmentShortClipDetailBinding implements ViewBinding {
    /**
     * The top view of the bound tree, returned by getRoot and otherwise private. It is the same
     * view passed to bind, cast to ConstraintLayout at the end of that method, so a root of any
     * other class fails there with ClassCastException before this field is ever set.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as ShortClipEditText, so callers get that class's members without casting. bind
     * assigns whatever view carries R.id.ev_description, and the generic lookup result is checked
     * against this declared type at the assignment. A view of another class therefore throws
     * ClassCastException instead of producing the missing-view message.
     */
    @NonNull
    public final ShortClipEditText evDescription;

    /**
     * The second ShortClipEditText in the tree. bind requires both this one and evDescription, so
     * it never returns a binding that holds only one of them.
     */
    @NonNull
    public final ShortClipEditText evTitle;

    /**
     * The ImageView fields from here to ivVitaBanner each hold an image view found by its own id
     * in bind. Every one is required, so none is null on a returned binding. This class sets no
     * drawable, listener or visibility on any of them, and all of that is done by whoever holds
     * the binding.
     */
    @NonNull
    public final ImageView ivCategoryDialogClose;

    @NonNull
    public final ImageView ivCategoryIcon;

    @NonNull
    public final ImageView ivCategoryInfo;

    @NonNull
    public final ImageView ivCheckRepresentProductImage;

    /**
     * Like the other ImageView fields, this one only holds the reference. No click handling is
     * attached here, so a tap does nothing until a caller registers a listener on it.
     */
    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivLiveInfo;

    @NonNull
    public final ImageView ivLiveMore;

    @NonNull
    public final ImageView ivLiveRemove;

    @NonNull
    public final ImageView ivNotificationInfo;

    @NonNull
    public final ImageView ivNotificationInfoDialogClose;

    @NonNull
    public final ImageView ivNotificationMore;

    @NonNull
    public final ImageView ivNotificationTitleIcon;

    @NonNull
    public final ImageView ivOpenTypeDialogClose;

    @NonNull
    public final ImageView ivOpenTypeInfo;

    @NonNull
    public final ImageView ivOpenTypeMore;

    @NonNull
    public final ImageView ivOpenTypeStar;

    @NonNull
    public final ImageView ivOpenTypeTitleIcon;

    @NonNull
    public final ImageView ivProductMore;

    @NonNull
    public final ImageView ivProductStar;

    @NonNull
    public final ImageView ivProductTitleIcon;

    @NonNull
    public final ImageView ivRelatedLiveDialogClose;

    @NonNull
    public final ImageView ivRelativeLiveTitleIcon;

    @NonNull
    public final ImageView ivShortSymbol;

    @NonNull
    public final ImageView ivSubProductMore;

    @NonNull
    public final ImageView ivSubProductTitleIcon;

    /**
     * A holder for the image view under R.id.iv_thumbnail. Nothing in this class loads an image
     * into it, and its content comes from the layout or from callers.
     */
    @NonNull
    public final ImageView ivThumbnail;

    @NonNull
    public final ImageView ivTimeDialogClose;

    @NonNull
    public final ImageView ivTimeInfo;

    @NonNull
    public final ImageView ivTimeMore;

    @NonNull
    public final ImageView ivTimeNoticeCheck;

    @NonNull
    public final ImageView ivTimeStar;

    @NonNull
    public final ImageView ivTimeTitleIcon;

    @NonNull
    public final ImageView ivTitleStar;

    @NonNull
    public final ImageView ivTooltipPoint;

    /**
     * The last ImageView in both the field order and the lookup order of bind. After it is found,
     * the lookups move on to the container views.
     */
    @NonNull
    public final ImageView ivVitaBanner;

    /**
     * The only LinearLayout field. bind looks it up with this type, so the view under
     * R.id.layout_bottom_sheet must be a LinearLayout or a subclass of it, or the assignment there
     * throws ClassCastException.
     */
    @NonNull
    public final LinearLayout layoutBottomSheet;

    /**
     * The ConstraintLayout fields from here on hold containers inside the tree and are separate
     * from rootView, even though they share its class. If the layout changes any of them to
     * another container class, both the field type and its typed lookup in bind must change as
     * well.
     */
    @NonNull
    public final ConstraintLayout layoutCategory;

    @NonNull
    public final ConstraintLayout layoutCategoryTooltipDialog;

    @NonNull
    public final ConstraintLayout layoutHeader;

    /**
     * A container view found directly by id. Its neighbour layoutNotificationDialog has a
     * different kind of type, even though the names are close.
     */
    @NonNull
    public final ConstraintLayout layoutNotification;

    /**
     * A nested binding object rather than a view. bind finds the view under
     * R.id.layout_notification_dialog as a plain View and passes it to
     * LayoutNotificationDialogBinding.bind, so callers reach that sub-tree's views through this
     * object's own members and not through fields of this class.
     */
    @NonNull
    public final LayoutNotificationDialogBinding layoutNotificationDialog;

    /**
     * A ConstraintLayout, not a binding, despite a name close to layoutNotificationDialog. Any of
     * its inner views that are bound here are plain fields of this class, not members of a nested
     * object.
     */
    @NonNull
    public final ConstraintLayout layoutNotificationInfoDialog;

    @NonNull
    public final ConstraintLayout layoutOpenType;

    @NonNull
    public final ConstraintLayout layoutOpenTypeDialog;

    @NonNull
    public final ConstraintLayout layoutProduct;

    @NonNull
    public final ConstraintLayout layoutRelatedLive;

    @NonNull
    public final ConstraintLayout layoutRelatedLiveDialog;

    @NonNull
    public final ConstraintLayout layoutRepresentProductImageCheck;

    @NonNull
    public final ConstraintLayout layoutSubProduct;

    @NonNull
    public final ConstraintLayout layoutThumbnail;

    @NonNull
    public final ConstraintLayout layoutTime;

    @NonNull
    public final ConstraintLayout layoutTimeDialog;

    @NonNull
    public final ConstraintLayout layoutTimeNoticeCheck;

    @NonNull
    public final ConstraintLayout layoutTitleEdit;

    @NonNull
    public final ConstraintLayout layoutTooltipRepresentProductImage;

    /**
     * The product list view. This class attaches no adapter or layout manager to it, so filling it
     * is entirely up to the code that holds the binding.
     */
    @NonNull
    public final RecyclerView recyclerviewProduct;

    /**
     * bind looks up the view under R.id.scrollContainer as a NestedScrollView, so that id must
     * point at a view of this class or of a subclass.
     */
    @NonNull
    public final NestedScrollView scrollContainer;

    /**
     * A second nested binding. bind wraps the view under R.id.short_clip_expose_time_type_dialog
     * with ShortClipExposeTimeTypeDialogBinding.bind, and this field holds that wrapper rather
     * than the view itself.
     */
    @NonNull
    public final ShortClipExposeTimeTypeDialogBinding shortClipExposeTimeTypeDialog;

    /**
     * A third nested binding, built the same way from the view under
     * R.id.short_clip_open_type_dialog with ShortClipOpenTypeDialogBinding.bind.
     */
    @NonNull
    public final ShortClipOpenTypeDialogBinding shortClipOpenTypeDialog;

    /**
     * Declared as a plain View, so bind accepts any widget class under R.id.title_divider, and
     * only the view's absence makes the lookup fail. The same holds for viewBg,
     * viewBottomSheetBackground and viewThumbnailBottomLine.
     */
    @NonNull
    public final View titleDivider;

    /**
     * The TextView fields from here to tvVideoDuration each hold a text view found by its id in
     * bind. This class sets no text on them, so what they show is whatever the layout or a caller
     * puts there.
     */
    @NonNull
    public final TextView tvCamera;

    @NonNull
    public final TextView tvCategory;

    @NonNull
    public final TextView tvCategoryDialogText;

    @NonNull
    public final TextView tvCategoryTitle;

    /**
     * tvDescriptionCount and tvDescriptionCountPost are two separate required TextViews. Nothing
     * here links them to evDescription or updates their text, so keeping them in step with the
     * edit text is left to callers.
     */
    @NonNull
    public final TextView tvDescriptionCount;

    @NonNull
    public final TextView tvDescriptionCountPost;

    @NonNull
    public final TextView tvEmptyVideo;

    @NonNull
    public final TextView tvGallery;

    @NonNull
    public final TextView tvHeaderTitle;

    @NonNull
    public final TextView tvLiveTitle;

    @NonNull
    public final TextView tvNotificationInfoDialog;

    @NonNull
    public final TextView tvNotificationTitle;

    @NonNull
    public final TextView tvNotificationType;

    @NonNull
    public final TextView tvOpenTypeDialogText;

    @NonNull
    public final TextView tvOpenTypeTitle;

    @NonNull
    public final TextView tvOpentype;

    @NonNull
    public final TextView tvPreview;

    /**
     * As with the description counters, tvProductCount and tvProductCountPost are independent
     * views. Whatever number they show is written by callers, not derived here from
     * recyclerviewProduct.
     */
    @NonNull
    public final TextView tvProductCount;

    @NonNull
    public final TextView tvProductCountPost;

    @NonNull
    public final TextView tvProductTitle;

    @NonNull
    public final TextView tvRelatedLiveDialogText;

    @NonNull
    public final TextView tvRelativeLiveTitle;

    @NonNull
    public final TextView tvRepresentProductImageExample;

    @NonNull
    public final TextView tvRepresentProductImageFirst;

    @NonNull
    public final TextView tvRepresentProductImageSecond;

    @NonNull
    public final TextView tvSettingTime;

    @NonNull
    public final TextView tvSubProductCount;

    @NonNull
    public final TextView tvSubProductCountPost;

    @NonNull
    public final TextView tvSubProductTitle;

    @NonNull
    public final TextView tvTimeDialogText;

    @NonNull
    public final TextView tvTimeNotice;

    @NonNull
    public final TextView tvTimeNoticeView;

    @NonNull
    public final TextView tvTimeTitle;

    @NonNull
    public final TextView tvTitleCount;

    @NonNull
    public final TextView tvTitleCountPost;

    @NonNull
    public final TextView tvToolipRepresentProductImage;

    /**
     * The last TextView field. Like the others, it shows only the text the layout or a caller
     * gives it, and this class computes no duration.
     */
    @NonNull
    public final TextView tvVideoDuration;

    /**
     * Typed as View, so its lookup in bind only checks that a view with R.id.view_bg exists,
     * whatever its class.
     */
    @NonNull
    public final View viewBg;

    @NonNull
    public final View viewBottomSheetBackground;

    @NonNull
    public final View viewThumbnailBottomLine;

    /**
     * The player view from the prismplayer library. It is the final lookup in bind, so its absence
     * is reported only when every earlier view has been found.
     */
    @NonNull
    public final VideoView viewVideo;

    /**
     * Private, and the only call to it in this class is the one in bind. That is what guarantees
     * every field was null-checked before an instance exists. The constructor stores each argument
     * unchanged and does no lookups or checks of its own.
     */
    private FragmentShortClipDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull ShortClipEditText evDescription,
            @NonNull ShortClipEditText evTitle,
            @NonNull ImageView ivCategoryDialogClose,
            @NonNull ImageView ivCategoryIcon,
            @NonNull ImageView ivCategoryInfo,
            @NonNull ImageView ivCheckRepresentProductImage,
            @NonNull ImageView ivClose,
            @NonNull ImageView ivLiveInfo,
            @NonNull ImageView ivLiveMore,
            @NonNull ImageView ivLiveRemove,
            @NonNull ImageView ivNotificationInfo,
            @NonNull ImageView ivNotificationInfoDialogClose,
            @NonNull ImageView ivNotificationMore,
            @NonNull ImageView ivNotificationTitleIcon,
            @NonNull ImageView ivOpenTypeDialogClose,
            @NonNull ImageView ivOpenTypeInfo, @NonNull ImageView ivOpenTypeMore,
            @NonNull ImageView ivOpenTypeStar,
            @NonNull ImageView ivOpenTypeTitleIcon,
            @NonNull ImageView ivProductMore, @NonNull ImageView ivProductStar,
            @NonNull ImageView ivProductTitleIcon,
            @NonNull ImageView ivRelatedLiveDialogClose,
            @NonNull ImageView ivRelativeLiveTitleIcon,
            @NonNull ImageView ivShortSymbol,
            @NonNull ImageView ivSubProductMore,
            @NonNull ImageView ivSubProductTitleIcon,
            @NonNull ImageView ivThumbnail,
            @NonNull ImageView ivTimeDialogClose,
            @NonNull ImageView ivTimeInfo,
            @NonNull ImageView ivTimeMore,
            @NonNull ImageView ivTimeNoticeCheck,
            @NonNull ImageView ivTimeStar,
            @NonNull ImageView ivTimeTitleIcon,
            @NonNull ImageView ivTitleStar,
            @NonNull ImageView ivTooltipPoint,
            @NonNull ImageView ivVitaBanner,
            @NonNull LinearLayout layoutBottomSheet,
            @NonNull ConstraintLayout layoutCategory,
            @NonNull ConstraintLayout layoutCategoryTooltipDialog,
            @NonNull ConstraintLayout layoutHeader,
            @NonNull ConstraintLayout layoutNotification,
            @NonNull LayoutNotificationDialogBinding layoutNotificationDialog,
            @NonNull ConstraintLayout layoutNotificationInfoDialog,
            @NonNull ConstraintLayout layoutOpenType,
            @NonNull ConstraintLayout layoutOpenTypeDialog,
            @NonNull ConstraintLayout layoutProduct,
            @NonNull ConstraintLayout layoutRelatedLive,
            @NonNull ConstraintLayout layoutRelatedLiveDialog,
            @NonNull ConstraintLayout layoutRepresentProductImageCheck,
            @NonNull ConstraintLayout layoutSubProduct,
            @NonNull ConstraintLayout layoutThumbnail,
            @NonNull ConstraintLayout layoutTime,
            @NonNull ConstraintLayout layoutTimeDialog,
            @NonNull ConstraintLayout layoutTimeNoticeCheck,
            @NonNull ConstraintLayout layoutTitleEdit,
            @NonNull ConstraintLayout layoutTooltipRepresentProductImage,
            @NonNull RecyclerView recyclerviewProduct,
            @NonNull NestedScrollView scrollContainer,
            @NonNull ShortClipExposeTimeTypeDialogBinding shortClipExposeTimeTypeDialog,
            @NonNull ShortClipOpenTypeDialogBinding shortClipOpenTypeDialog,
            @NonNull View titleDivider, @NonNull TextView tvCamera,
            @NonNull TextView tvCategory,
            @NonNull TextView tvCategoryDialogText,
            @NonNull TextView tvCategoryTitle,
            @NonNull TextView tvDescriptionCount,
            @NonNull TextView tvDescriptionCountPost,
            @NonNull TextView tvEmptyVideo, @NonNull TextView tvGallery,
            @NonNull TextView tvHeaderTitle, @NonNull TextView tvLiveTitle,
            @NonNull TextView tvNotificationInfoDialog,
            @NonNull TextView tvNotificationTitle,
            @NonNull TextView tvNotificationType,
            @NonNull TextView tvOpenTypeDialogText,
            @NonNull TextView tvOpenTypeTitle, @NonNull TextView tvOpentype,
            @NonNull TextView tvPreview, @NonNull TextView tvProductCount,
            @NonNull TextView tvProductCountPost,
            @NonNull TextView tvProductTitle,
            @NonNull TextView tvRelatedLiveDialogText,
            @NonNull TextView tvRelativeLiveTitle,
            @NonNull TextView tvRepresentProductImageExample,
            @NonNull TextView tvRepresentProductImageFirst,
            @NonNull TextView tvRepresentProductImageSecond,
            @NonNull TextView tvSettingTime, @NonNull TextView tvSubProductCount,
            @NonNull TextView tvSubProductCountPost,
            @NonNull TextView tvSubProductTitle,
            @NonNull TextView tvTimeDialogText,
            @NonNull TextView tvTimeNotice,
            @NonNull TextView tvTimeNoticeView,
            @NonNull TextView tvTimeTitle, @NonNull TextView tvTitleCount,
            @NonNull TextView tvTitleCountPost,
            @NonNull TextView tvToolipRepresentProductImage,
            @NonNull TextView tvVideoDuration, @NonNull View viewBg,
            @NonNull View viewBottomSheetBackground,
            @NonNull View viewThumbnailBottomLine,
            @NonNull VideoView viewVideo) {
        // One plain assignment per field, in declaration order. Adding a view means extending the
        // fields, this parameter list, these assignments and the argument list in bind, all in
        // matching positions. Many parameters share a type, so swapping two of them still compiles
        // and silently binds the wrong view to a field.
        this.rootView = rootView;
        this.evDescription = evDescription;
        this.evTitle = evTitle;
        this.ivCategoryDialogClose = ivCategoryDialogClose;
        this.ivCategoryIcon = ivCategoryIcon;
        this.ivCategoryInfo = ivCategoryInfo;
        this.ivCheckRepresentProductImage = ivCheckRepresentProductImage;
        this.ivClose = ivClose;
        this.ivLiveInfo = ivLiveInfo;
        this.ivLiveMore = ivLiveMore;
        this.ivLiveRemove = ivLiveRemove;
        this.ivNotificationInfo = ivNotificationInfo;
        this.ivNotificationInfoDialogClose = ivNotificationInfoDialogClose;
        this.ivNotificationMore = ivNotificationMore;
        this.ivNotificationTitleIcon = ivNotificationTitleIcon;
        this.ivOpenTypeDialogClose = ivOpenTypeDialogClose;
        this.ivOpenTypeInfo = ivOpenTypeInfo;
        this.ivOpenTypeMore = ivOpenTypeMore;
        this.ivOpenTypeStar = ivOpenTypeStar;
        this.ivOpenTypeTitleIcon = ivOpenTypeTitleIcon;
        this.ivProductMore = ivProductMore;
        this.ivProductStar = ivProductStar;
        this.ivProductTitleIcon = ivProductTitleIcon;
        this.ivRelatedLiveDialogClose = ivRelatedLiveDialogClose;
        this.ivRelativeLiveTitleIcon = ivRelativeLiveTitleIcon;
        this.ivShortSymbol = ivShortSymbol;
        this.ivSubProductMore = ivSubProductMore;
        this.ivSubProductTitleIcon = ivSubProductTitleIcon;
        this.ivThumbnail = ivThumbnail;
        this.ivTimeDialogClose = ivTimeDialogClose;
        this.ivTimeInfo = ivTimeInfo;
        this.ivTimeMore = ivTimeMore;
        this.ivTimeNoticeCheck = ivTimeNoticeCheck;
        this.ivTimeStar = ivTimeStar;
        this.ivTimeTitleIcon = ivTimeTitleIcon;
        this.ivTitleStar = ivTitleStar;
        this.ivTooltipPoint = ivTooltipPoint;
        this.ivVitaBanner = ivVitaBanner;
        this.layoutBottomSheet = layoutBottomSheet;
        this.layoutCategory = layoutCategory;
        this.layoutCategoryTooltipDialog = layoutCategoryTooltipDialog;
        this.layoutHeader = layoutHeader;
        this.layoutNotification = layoutNotification;
        this.layoutNotificationDialog = layoutNotificationDialog;
        this.layoutNotificationInfoDialog = layoutNotificationInfoDialog;
        this.layoutOpenType = layoutOpenType;
        this.layoutOpenTypeDialog = layoutOpenTypeDialog;
        this.layoutProduct = layoutProduct;
        this.layoutRelatedLive = layoutRelatedLive;
        this.layoutRelatedLiveDialog = layoutRelatedLiveDialog;
        this.layoutRepresentProductImageCheck = layoutRepresentProductImageCheck;
        this.layoutSubProduct = layoutSubProduct;
        this.layoutThumbnail = layoutThumbnail;
        this.layoutTime = layoutTime;
        this.layoutTimeDialog = layoutTimeDialog;
        this.layoutTimeNoticeCheck = layoutTimeNoticeCheck;
        this.layoutTitleEdit = layoutTitleEdit;
        this.layoutTooltipRepresentProductImage = layoutTooltipRepresentProductImage;
        this.recyclerviewProduct = recyclerviewProduct;
        this.scrollContainer = scrollContainer;
        this.shortClipExposeTimeTypeDialog = shortClipExposeTimeTypeDialog;
        this.shortClipOpenTypeDialog = shortClipOpenTypeDialog;
        this.titleDivider = titleDivider;
        this.tvCamera = tvCamera;
        this.tvCategory = tvCategory;
        this.tvCategoryDialogText = tvCategoryDialogText;
        this.tvCategoryTitle = tvCategoryTitle;
        this.tvDescriptionCount = tvDescriptionCount;
        this.tvDescriptionCountPost = tvDescriptionCountPost;
        this.tvEmptyVideo = tvEmptyVideo;
        this.tvGallery = tvGallery;
        this.tvHeaderTitle = tvHeaderTitle;
        this.tvLiveTitle = tvLiveTitle;
        this.tvNotificationInfoDialog = tvNotificationInfoDialog;
        this.tvNotificationTitle = tvNotificationTitle;
        this.tvNotificationType = tvNotificationType;
        this.tvOpenTypeDialogText = tvOpenTypeDialogText;
        this.tvOpenTypeTitle = tvOpenTypeTitle;
        this.tvOpentype = tvOpentype;
        this.tvPreview = tvPreview;
        this.tvProductCount = tvProductCount;
        this.tvProductCountPost = tvProductCountPost;
        this.tvProductTitle = tvProductTitle;
        this.tvRelatedLiveDialogText = tvRelatedLiveDialogText;
        this.tvRelativeLiveTitle = tvRelativeLiveTitle;
        this.tvRepresentProductImageExample = tvRepresentProductImageExample;
        this.tvRepresentProductImageFirst = tvRepresentProductImageFirst;
        this.tvRepresentProductImageSecond = tvRepresentProductImageSecond;
        this.tvSettingTime = tvSettingTime;
        this.tvSubProductCount = tvSubProductCount;
        this.tvSubProductCountPost = tvSubProductCountPost;
        this.tvSubProductTitle = tvSubProductTitle;
        this.tvTimeDialogText = tvTimeDialogText;
        this.tvTimeNotice = tvTimeNotice;
        this.tvTimeNoticeView = tvTimeNoticeView;
        this.tvTimeTitle = tvTimeTitle;
        this.tvTitleCount = tvTitleCount;
        this.tvTitleCountPost = tvTitleCountPost;
        this.tvToolipRepresentProductImage = tvToolipRepresentProductImage;
        this.tvVideoDuration = tvVideoDuration;
        this.viewBg = viewBg;
        this.viewBottomSheetBackground = viewBottomSheetBackground;
        this.viewThumbnailBottomLine = viewThumbnailBottomLine;
        this.viewVideo = viewVideo;
    }

    /**
     * Returns exactly the view that was given to bind. Narrowing the return type to
     * ConstraintLayout still satisfies ViewBinding's View-returning getRoot, through Java's
     * covariant return types.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * An overload for when there is no parent. It inflates with no parent and without attaching,
     * so the returned root has no parent. LayoutInflater then has no container to build
     * LayoutParams from, and the root element's layout_ attributes are not applied.
     */
    @NonNull
    public static FragmentShortClipDetailBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Delegates with parent null and attachToParent false. The false is required, because the
        // three-argument form would otherwise call addView on the null parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and, if asked, adds it to parent. parent is passed to LayoutInflater so
     * it can build LayoutParams that suit the parent's class, while the attach flag given to the
     * inflater stays false and the attaching is done below. Passing attachToParent true with a
     * null parent throws NullPointerException at that addView call.
     */
    @NonNull
    public static FragmentShortClipDetailBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The false here makes inflate return the layout's own root rather than parent. bind needs
        // that root: with true, it would receive parent, search the wrong subtree and cast parent
        // to ConstraintLayout.
        View root = inflater.inflate(R.layout.fragment_short_clip_detail, parent, false);
        // Attaching happens before bind runs. If bind then throws for a missing id, the inflated
        // tree stays added to parent even though no binding is returned.
        if (attachToParent) {
            parent.addView(root);
        }
        // All lookups and checks happen in bind. inflate contributes only the freshly built tree.
        return bind(root);
    }

    /**
     * Checks the tree under rootView for every required id, in a fixed sequence, and builds the
     * binding only when all of them are present. It works on any tree that is already inflated,
     * such as a view handed to a fragment, not only on trees made by inflate. The root itself must
     * be a ConstraintLayout, and that is checked by the cast at the end rather than up front.
     */
    @NonNull
    public static FragmentShortClipDetailBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. It is set before each lookup, so when the
        // labeled block is left early it still names the view that was missing.
        int id;
        // A labeled block used as the single exit for failures. Any break missingId skips the
        // return and lands on the error path after the block, while falling through to the return
        // means every lookup succeeded. The label and the later String local share the name
        // missingId, which Java allows because labels have their own namespace.
        missingId:
        {
            // The first lookup. Worked trace: if the tree has ev_description and ev_title but
            // lacks iv_category_dialog_close, then id ends as R.id.iv_category_dialog_close, the
            // third null check breaks out, and the exception names that id. No later lookup runs.
            id = R.id.ev_description;
            // ViewBindings.findChildViewById searches the views under rootView and returns null
            // when none carries the id. That null is the only failure signal checked here. A view
            // that has the right id but the wrong class instead throws ClassCastException at this
            // assignment, because the generic result is cast to the declared local type.
            ShortClipEditText evDescription = ViewBindings.findChildViewById(rootView, id);
            // Each null check exits at the first gap. So even when several views are absent, the
            // exception reports only the earliest one in this sequence, and fixing it may reveal
            // the next.
            if (evDescription == null) {
                break missingId;
            }

            // The lookups go on one per required field, in the same order as the constructor
            // parameters. Keeping the three lists in that shared order makes it easier to see that
            // an added view was placed correctly in each.
            id = R.id.ev_title;
            ShortClipEditText evTitle = ViewBindings.findChildViewById(rootView, id);
            if (evTitle == null) {
                break missingId;
            }

            id = R.id.iv_category_dialog_close;
            ImageView ivCategoryDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivCategoryDialogClose == null) {
                break missingId;
            }

            id = R.id.iv_category_icon;
            ImageView ivCategoryIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivCategoryIcon == null) {
                break missingId;
            }

            id = R.id.iv_category_info;
            ImageView ivCategoryInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivCategoryInfo == null) {
                break missingId;
            }

            id = R.id.iv_check_represent_product_image;
            ImageView ivCheckRepresentProductImage = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckRepresentProductImage == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_live_info;
            ImageView ivLiveInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivLiveInfo == null) {
                break missingId;
            }

            id = R.id.iv_live_more;
            ImageView ivLiveMore = ViewBindings.findChildViewById(rootView, id);
            if (ivLiveMore == null) {
                break missingId;
            }

            id = R.id.iv_live_remove;
            ImageView ivLiveRemove = ViewBindings.findChildViewById(rootView, id);
            if (ivLiveRemove == null) {
                break missingId;
            }

            id = R.id.iv_notification_info;
            ImageView ivNotificationInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivNotificationInfo == null) {
                break missingId;
            }

            id = R.id.iv_notification_info_dialog_close;
            ImageView ivNotificationInfoDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivNotificationInfoDialogClose == null) {
                break missingId;
            }

            id = R.id.iv_notification_more;
            ImageView ivNotificationMore = ViewBindings.findChildViewById(rootView, id);
            if (ivNotificationMore == null) {
                break missingId;
            }

            id = R.id.iv_notification_title_icon;
            ImageView ivNotificationTitleIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivNotificationTitleIcon == null) {
                break missingId;
            }

            id = R.id.iv_open_type_dialog_close;
            ImageView ivOpenTypeDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivOpenTypeDialogClose == null) {
                break missingId;
            }

            id = R.id.iv_open_type_info;
            ImageView ivOpenTypeInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivOpenTypeInfo == null) {
                break missingId;
            }

            id = R.id.iv_open_type_more;
            ImageView ivOpenTypeMore = ViewBindings.findChildViewById(rootView, id);
            if (ivOpenTypeMore == null) {
                break missingId;
            }

            id = R.id.iv_open_type_star;
            ImageView ivOpenTypeStar = ViewBindings.findChildViewById(rootView, id);
            if (ivOpenTypeStar == null) {
                break missingId;
            }

            id = R.id.iv_open_type_title_icon;
            ImageView ivOpenTypeTitleIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivOpenTypeTitleIcon == null) {
                break missingId;
            }

            id = R.id.iv_product_more;
            ImageView ivProductMore = ViewBindings.findChildViewById(rootView, id);
            if (ivProductMore == null) {
                break missingId;
            }

            id = R.id.iv_product_star;
            ImageView ivProductStar = ViewBindings.findChildViewById(rootView, id);
            if (ivProductStar == null) {
                break missingId;
            }

            id = R.id.iv_product_title_icon;
            ImageView ivProductTitleIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivProductTitleIcon == null) {
                break missingId;
            }

            id = R.id.iv_related_live_dialog_close;
            ImageView ivRelatedLiveDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivRelatedLiveDialogClose == null) {
                break missingId;
            }

            id = R.id.iv_relative_live_title_icon;
            ImageView ivRelativeLiveTitleIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivRelativeLiveTitleIcon == null) {
                break missingId;
            }

            id = R.id.iv_short_symbol;
            ImageView ivShortSymbol = ViewBindings.findChildViewById(rootView, id);
            if (ivShortSymbol == null) {
                break missingId;
            }

            id = R.id.iv_sub_product_more;
            ImageView ivSubProductMore = ViewBindings.findChildViewById(rootView, id);
            if (ivSubProductMore == null) {
                break missingId;
            }

            id = R.id.iv_sub_product_title_icon;
            ImageView ivSubProductTitleIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivSubProductTitleIcon == null) {
                break missingId;
            }

            id = R.id.iv_thumbnail;
            ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivThumbnail == null) {
                break missingId;
            }

            id = R.id.iv_time_dialog_close;
            ImageView ivTimeDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivTimeDialogClose == null) {
                break missingId;
            }

            id = R.id.iv_time_info;
            ImageView ivTimeInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivTimeInfo == null) {
                break missingId;
            }

            id = R.id.iv_time_more;
            ImageView ivTimeMore = ViewBindings.findChildViewById(rootView, id);
            if (ivTimeMore == null) {
                break missingId;
            }

            id = R.id.iv_time_notice_check;
            ImageView ivTimeNoticeCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivTimeNoticeCheck == null) {
                break missingId;
            }

            id = R.id.iv_time_star;
            ImageView ivTimeStar = ViewBindings.findChildViewById(rootView, id);
            if (ivTimeStar == null) {
                break missingId;
            }

            id = R.id.iv_time_title_icon;
            ImageView ivTimeTitleIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivTimeTitleIcon == null) {
                break missingId;
            }

            id = R.id.iv_title_star;
            ImageView ivTitleStar = ViewBindings.findChildViewById(rootView, id);
            if (ivTitleStar == null) {
                break missingId;
            }

            id = R.id.iv_tooltip_point;
            ImageView ivTooltipPoint = ViewBindings.findChildViewById(rootView, id);
            if (ivTooltipPoint == null) {
                break missingId;
            }

            id = R.id.iv_vita_banner;
            ImageView ivVitaBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivVitaBanner == null) {
                break missingId;
            }

            // Unlike the many ConstraintLayout lookups around it, this one expects a LinearLayout.
            // Changing this container's class in the layout needs this line and the field type to
            // change together.
            id = R.id.layout_bottom_sheet;
            LinearLayout layoutBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomSheet == null) {
                break missingId;
            }

            id = R.id.layout_category;
            ConstraintLayout layoutCategory = ViewBindings.findChildViewById(rootView, id);
            if (layoutCategory == null) {
                break missingId;
            }

            id = R.id.layout_category_tooltip_dialog;
            ConstraintLayout layoutCategoryTooltipDialog = ViewBindings.findChildViewById(rootView, id);
            if (layoutCategoryTooltipDialog == null) {
                break missingId;
            }

            id = R.id.layout_header;
            ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
            if (layoutHeader == null) {
                break missingId;
            }

            id = R.id.layout_notification;
            ConstraintLayout layoutNotification = ViewBindings.findChildViewById(rootView, id);
            if (layoutNotification == null) {
                break missingId;
            }

            // The first included sub-layout. The view is fetched as a plain View and null-checked
            // like the others, and only then handed to the sub-layout's own binding class.
            id = R.id.layout_notification_dialog;
            View layoutNotificationDialogView = ViewBindings.findChildViewById(rootView, id);
            if (layoutNotificationDialogView == null) {
                break missingId;
            }
            // Calls the sub-layout binding's bind on the found view before the remaining lookups
            // here. Nothing in this method catches what that call throws, so any exception from it
            // propagates unchanged and the lookups that follow never run.
            LayoutNotificationDialogBinding layoutNotificationDialog = LayoutNotificationDialogBinding.bind(layoutNotificationDialogView);

            id = R.id.layout_notification_info_dialog;
            ConstraintLayout layoutNotificationInfoDialog = ViewBindings.findChildViewById(rootView, id);
            if (layoutNotificationInfoDialog == null) {
                break missingId;
            }

            id = R.id.layout_open_type;
            ConstraintLayout layoutOpenType = ViewBindings.findChildViewById(rootView, id);
            if (layoutOpenType == null) {
                break missingId;
            }

            id = R.id.layout_open_type_dialog;
            ConstraintLayout layoutOpenTypeDialog = ViewBindings.findChildViewById(rootView, id);
            if (layoutOpenTypeDialog == null) {
                break missingId;
            }

            id = R.id.layout_product;
            ConstraintLayout layoutProduct = ViewBindings.findChildViewById(rootView, id);
            if (layoutProduct == null) {
                break missingId;
            }

            id = R.id.layout_related_live;
            ConstraintLayout layoutRelatedLive = ViewBindings.findChildViewById(rootView, id);
            if (layoutRelatedLive == null) {
                break missingId;
            }

            id = R.id.layout_related_live_dialog;
            ConstraintLayout layoutRelatedLiveDialog = ViewBindings.findChildViewById(rootView, id);
            if (layoutRelatedLiveDialog == null) {
                break missingId;
            }

            id = R.id.layout_represent_product_image_check;
            ConstraintLayout layoutRepresentProductImageCheck = ViewBindings.findChildViewById(rootView, id);
            if (layoutRepresentProductImageCheck == null) {
                break missingId;
            }

            id = R.id.layout_sub_product;
            ConstraintLayout layoutSubProduct = ViewBindings.findChildViewById(rootView, id);
            if (layoutSubProduct == null) {
                break missingId;
            }

            id = R.id.layout_thumbnail;
            ConstraintLayout layoutThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (layoutThumbnail == null) {
                break missingId;
            }

            id = R.id.layout_time;
            ConstraintLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
            if (layoutTime == null) {
                break missingId;
            }

            id = R.id.layout_time_dialog;
            ConstraintLayout layoutTimeDialog = ViewBindings.findChildViewById(rootView, id);
            if (layoutTimeDialog == null) {
                break missingId;
            }

            id = R.id.layout_time_notice_check;
            ConstraintLayout layoutTimeNoticeCheck = ViewBindings.findChildViewById(rootView, id);
            if (layoutTimeNoticeCheck == null) {
                break missingId;
            }

            id = R.id.layout_title_edit;
            ConstraintLayout layoutTitleEdit = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitleEdit == null) {
                break missingId;
            }

            id = R.id.layout_tooltip_represent_product_image;
            ConstraintLayout layoutTooltipRepresentProductImage = ViewBindings.findChildViewById(rootView, id);
            if (layoutTooltipRepresentProductImage == null) {
                break missingId;
            }

            id = R.id.recyclerview_product;
            RecyclerView recyclerviewProduct = ViewBindings.findChildViewById(rootView, id);
            if (recyclerviewProduct == null) {
                break missingId;
            }

            id = R.id.scrollContainer;
            NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = R.id.short_clip_expose_time_type_dialog;
            View shortClipExposeTimeTypeDialogView = ViewBindings.findChildViewById(rootView, id);
            if (shortClipExposeTimeTypeDialogView == null) {
                break missingId;
            }
            // Same pattern as the notification dialog: wrapped only after the null check passes,
            // and any exception from this nested bind passes straight out of this method.
            ShortClipExposeTimeTypeDialogBinding shortClipExposeTimeTypeDialog = ShortClipExposeTimeTypeDialogBinding.bind(shortClipExposeTimeTypeDialogView);

            id = R.id.short_clip_open_type_dialog;
            View shortClipOpenTypeDialogView = ViewBindings.findChildViewById(rootView, id);
            if (shortClipOpenTypeDialogView == null) {
                break missingId;
            }
            // The third and last nested binding. It is built from the view found just above, and a
            // failure inside it ends this bind in the same way.
            ShortClipOpenTypeDialogBinding shortClipOpenTypeDialog = ShortClipOpenTypeDialogBinding.bind(shortClipOpenTypeDialogView);

            // No class narrower than View is applied here, so any widget under R.id.title_divider
            // passes. Only its absence sends control to the error path.
            id = R.id.title_divider;
            View titleDivider = ViewBindings.findChildViewById(rootView, id);
            if (titleDivider == null) {
                break missingId;
            }

            // Start of the TextView lookups. Each is typed TextView, so a subclass of TextView,
            // such as Button, would also pass the type check.
            id = R.id.tv_camera;
            TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
            if (tvCamera == null) {
                break missingId;
            }

            id = R.id.tv_category;
            TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
            if (tvCategory == null) {
                break missingId;
            }

            id = R.id.tv_category_dialog_text;
            TextView tvCategoryDialogText = ViewBindings.findChildViewById(rootView, id);
            if (tvCategoryDialogText == null) {
                break missingId;
            }

            id = R.id.tv_category_title;
            TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCategoryTitle == null) {
                break missingId;
            }

            id = R.id.tv_description_count;
            TextView tvDescriptionCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDescriptionCount == null) {
                break missingId;
            }

            id = R.id.tv_description_count_post;
            TextView tvDescriptionCountPost = ViewBindings.findChildViewById(rootView, id);
            if (tvDescriptionCountPost == null) {
                break missingId;
            }

            id = R.id.tv_empty_video;
            TextView tvEmptyVideo = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyVideo == null) {
                break missingId;
            }

            id = R.id.tv_gallery;
            TextView tvGallery = ViewBindings.findChildViewById(rootView, id);
            if (tvGallery == null) {
                break missingId;
            }

            id = R.id.tv_header_title;
            TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvHeaderTitle == null) {
                break missingId;
            }

            id = R.id.tv_live_title;
            TextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveTitle == null) {
                break missingId;
            }

            id = R.id.tv_notification_info_dialog;
            TextView tvNotificationInfoDialog = ViewBindings.findChildViewById(rootView, id);
            if (tvNotificationInfoDialog == null) {
                break missingId;
            }

            id = R.id.tv_notification_title;
            TextView tvNotificationTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNotificationTitle == null) {
                break missingId;
            }

            id = R.id.tv_notification_type;
            TextView tvNotificationType = ViewBindings.findChildViewById(rootView, id);
            if (tvNotificationType == null) {
                break missingId;
            }

            id = R.id.tv_open_type_dialog_text;
            TextView tvOpenTypeDialogText = ViewBindings.findChildViewById(rootView, id);
            if (tvOpenTypeDialogText == null) {
                break missingId;
            }

            id = R.id.tv_open_type_title;
            TextView tvOpenTypeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOpenTypeTitle == null) {
                break missingId;
            }

            id = R.id.tv_opentype;
            TextView tvOpentype = ViewBindings.findChildViewById(rootView, id);
            if (tvOpentype == null) {
                break missingId;
            }

            id = R.id.tv_preview;
            TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
            if (tvPreview == null) {
                break missingId;
            }

            id = R.id.tv_product_count;
            TextView tvProductCount = ViewBindings.findChildViewById(rootView, id);
            if (tvProductCount == null) {
                break missingId;
            }

            id = R.id.tv_product_count_post;
            TextView tvProductCountPost = ViewBindings.findChildViewById(rootView, id);
            if (tvProductCountPost == null) {
                break missingId;
            }

            id = R.id.tv_product_title;
            TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvProductTitle == null) {
                break missingId;
            }

            id = R.id.tv_related_live_dialog_text;
            TextView tvRelatedLiveDialogText = ViewBindings.findChildViewById(rootView, id);
            if (tvRelatedLiveDialogText == null) {
                break missingId;
            }

            id = R.id.tv_relative_live_title;
            TextView tvRelativeLiveTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRelativeLiveTitle == null) {
                break missingId;
            }

            id = R.id.tv_represent_product_image_example;
            TextView tvRepresentProductImageExample = ViewBindings.findChildViewById(rootView, id);
            if (tvRepresentProductImageExample == null) {
                break missingId;
            }

            id = R.id.tv_represent_product_image_first;
            TextView tvRepresentProductImageFirst = ViewBindings.findChildViewById(rootView, id);
            if (tvRepresentProductImageFirst == null) {
                break missingId;
            }

            id = R.id.tv_represent_product_image_second;
            TextView tvRepresentProductImageSecond = ViewBindings.findChildViewById(rootView, id);
            if (tvRepresentProductImageSecond == null) {
                break missingId;
            }

            id = R.id.tv_setting_time;
            TextView tvSettingTime = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingTime == null) {
                break missingId;
            }

            id = R.id.tv_sub_product_count;
            TextView tvSubProductCount = ViewBindings.findChildViewById(rootView, id);
            if (tvSubProductCount == null) {
                break missingId;
            }

            id = R.id.tv_sub_product_count_post;
            TextView tvSubProductCountPost = ViewBindings.findChildViewById(rootView, id);
            if (tvSubProductCountPost == null) {
                break missingId;
            }

            id = R.id.tv_sub_product_title;
            TextView tvSubProductTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubProductTitle == null) {
                break missingId;
            }

            id = R.id.tv_time_dialog_text;
            TextView tvTimeDialogText = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeDialogText == null) {
                break missingId;
            }

            id = R.id.tv_time_notice;
            TextView tvTimeNotice = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeNotice == null) {
                break missingId;
            }

            id = R.id.tv_time_notice_view;
            TextView tvTimeNoticeView = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeNoticeView == null) {
                break missingId;
            }

            id = R.id.tv_time_title;
            TextView tvTimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeTitle == null) {
                break missingId;
            }

            id = R.id.tv_title_count;
            TextView tvTitleCount = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleCount == null) {
                break missingId;
            }

            id = R.id.tv_title_count_post;
            TextView tvTitleCountPost = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleCountPost == null) {
                break missingId;
            }

            id = R.id.tv_toolip_represent_product_image;
            TextView tvToolipRepresentProductImage = ViewBindings.findChildViewById(rootView, id);
            if (tvToolipRepresentProductImage == null) {
                break missingId;
            }

            id = R.id.tv_video_duration;
            TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoDuration == null) {
                break missingId;
            }

            // The last three View lookups, together with title_divider, only require a view to
            // exist under each id, with no class check beyond View.
            id = R.id.view_bg;
            View viewBg = ViewBindings.findChildViewById(rootView, id);
            if (viewBg == null) {
                break missingId;
            }

            id = R.id.view_bottom_sheet_background;
            View viewBottomSheetBackground = ViewBindings.findChildViewById(rootView, id);
            if (viewBottomSheetBackground == null) {
                break missingId;
            }

            id = R.id.view_thumbnail_bottom_line;
            View viewThumbnailBottomLine = ViewBindings.findChildViewById(rootView, id);
            if (viewThumbnailBottomLine == null) {
                break missingId;
            }

            // The final required view. Once it is found, every check has passed and control
            // reaches the constructor call.
            id = R.id.view_video;
            VideoView viewVideo = ViewBindings.findChildViewById(rootView, id);
            if (viewVideo == null) {
                break missingId;
            }

            // rootView is cast to ConstraintLayout only here, after all lookups. So a root of
            // another class throws ClassCastException only when every child was found, never
            // instead of a missing-view report. The arguments are positional and must follow the
            // constructor's parameter order exactly.
            return new FragmentShortClipDetailBinding((ConstraintLayout) rootView, evDescription,
                    evTitle, ivCategoryDialogClose, ivCategoryIcon, ivCategoryInfo,
                    ivCheckRepresentProductImage, ivClose, ivLiveInfo, ivLiveMore, ivLiveRemove,
                    ivNotificationInfo, ivNotificationInfoDialogClose, ivNotificationMore,
                    ivNotificationTitleIcon, ivOpenTypeDialogClose, ivOpenTypeInfo, ivOpenTypeMore,
                    ivOpenTypeStar, ivOpenTypeTitleIcon, ivProductMore, ivProductStar,
                    ivProductTitleIcon, ivRelatedLiveDialogClose, ivRelativeLiveTitleIcon,
                    ivShortSymbol, ivSubProductMore, ivSubProductTitleIcon, ivThumbnail,
                    ivTimeDialogClose, ivTimeInfo, ivTimeMore, ivTimeNoticeCheck, ivTimeStar,
                    ivTimeTitleIcon, ivTitleStar, ivTooltipPoint, ivVitaBanner, layoutBottomSheet,
                    layoutCategory, layoutCategoryTooltipDialog, layoutHeader, layoutNotification,
                    layoutNotificationDialog, layoutNotificationInfoDialog, layoutOpenType,
                    layoutOpenTypeDialog, layoutProduct, layoutRelatedLive, layoutRelatedLiveDialog,
                    layoutRepresentProductImageCheck, layoutSubProduct, layoutThumbnail, layoutTime,
                    layoutTimeDialog, layoutTimeNoticeCheck, layoutTitleEdit,
                    layoutTooltipRepresentProductImage, recyclerviewProduct, scrollContainer,
                    shortClipExposeTimeTypeDialog, shortClipOpenTypeDialog, titleDivider, tvCamera,
                    tvCategory, tvCategoryDialogText, tvCategoryTitle, tvDescriptionCount,
                    tvDescriptionCountPost, tvEmptyVideo, tvGallery, tvHeaderTitle, tvLiveTitle,
                    tvNotificationInfoDialog, tvNotificationTitle, tvNotificationType,
                    tvOpenTypeDialogText, tvOpenTypeTitle, tvOpentype, tvPreview, tvProductCount,
                    tvProductCountPost, tvProductTitle, tvRelatedLiveDialogText, tvRelativeLiveTitle,
                    tvRepresentProductImageExample, tvRepresentProductImageFirst,
                    tvRepresentProductImageSecond, tvSettingTime, tvSubProductCount,
                    tvSubProductCountPost, tvSubProductTitle, tvTimeDialogText, tvTimeNotice,
                    tvTimeNoticeView, tvTimeTitle, tvTitleCount, tvTitleCountPost,
                    tvToolipRepresentProductImage, tvVideoDuration, viewBg, viewBottomSheetBackground,
                    viewThumbnailBottomLine, viewVideo);
        }
        // Reached only through a break. It turns the numeric id of the failed lookup into its
        // resource name, which has the form package:id/entry. In the earlier trace, that name ends
        // in id/iv_category_dialog_close. This local reuses the label's name, which is no longer
        // in scope here.
        String missingId = rootView.getResources().getResourceName(id);
        // Fails at bind time with the missing id's name, not later with an unexplained null field.
        // For example, a tree that has ev_description but lacks ev_title yields a message ending
        // in id/ev_title.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
