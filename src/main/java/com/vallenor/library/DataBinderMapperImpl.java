/*
 * Builds the ViewDataBinding object for a layout from its resource id and its root view's tag, for
 * the androidx data binding library. A static table first turns each R.layout id into a small
 * local number from 1 to 30. getDataBinder switches on that number and compares the view's tag
 * string to choose the binding class. One layout has a separate class for its layout-small
 * variant. getLayoutId maps a tag string back to a resource id, convertBrIdToString names the two
 * binding variable ids, and collectDependencies hands the framework one more mapper to consult.
 */
package com.vallenor.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.databinding.ChatJSBindingImpl;
import com.vallenor.library.databinding.ChatsMemberItemBindingImpl;
import com.vallenor.library.databinding.ChatsMemberItemExpandedBindingImpl;
import com.vallenor.library.databinding.ChatsMembersListBindingImpl;
import com.vallenor.library.databinding.DownloadItemBindingImpl;
import com.vallenor.library.databinding.FeaturedContentHorizontalItemTextImpl;
import com.vallenor.library.databinding.GivingBankAccountBindingImpl;
import com.vallenor.library.databinding.GivingCreditCardBindingImpl;
import com.vallenor.library.databinding.GivingNewPaymentMethodBindingImpl;
import com.vallenor.library.databinding.GroupDetailsMembersListBindingImpl;
import com.vallenor.library.databinding.GroupEventItemBindingImpl;
import com.vallenor.library.databinding.GroupJoinRequestItemBindingImpl;
import com.vallenor.library.databinding.GroupListMembersListBindingImpl;
import com.vallenor.library.databinding.GroupsPendingJoinRequestsBindingImpl;
import com.vallenor.library.databinding.HorizontalCardListBindingImpl;
import com.vallenor.library.databinding.HorizontalCardListItemBindingImpl;
import com.vallenor.library.databinding.MyGroupDetailsMembersInviteItemBindingImpl;
import com.vallenor.library.databinding.MyGroupDetailsMembersItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingSmallImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutListViewBindingImpl;
import com.vallenor.library.databinding.PageLayoutSquareBindingImpl;
import com.vallenor.library.databinding.PageLayoutStackedBindingImpl;
import com.vallenor.library.databinding.PageLayoutThumbnailBindingImpl;
import com.vallenor.library.databinding.PhotoAlbumItemBindingImpl;
import com.vallenor.library.databinding.PodcastImageItemBindingImpl;
import com.vallenor.library.databinding.StylableGridItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: all lookups go through static tables that are filled once when each
 * class is initialised and are shared by every instance. Adding a layout means touching four
 * places in step: a new LAYOUT_ constant, an entry in INTERNAL_LAYOUT_ID_LOOKUP, a case in the
 * single-view getDataBinder, and a tag entry in InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local layout numbers run from 1 to 30 without gaps and must stay positive and distinct.
     * getDataBinder reads a result of 0 as "layout not handled here", so giving any constant the
     * value 0 would make its layout unreachable.
     */
    private static final int LAYOUT_FRAGMENTGROUPPENDINGREQUESTSBOTTOMSHEET = 1;

    private static final int LAYOUT_FRAGMENTLIVESTREAMCHATCHATJS = 2;

    private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT = 3;

    private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT = 4;

    private static final int LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT = 5;

    private static final int LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALTEXTLAYOUT = 6;

    private static final int LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT = 7;

    private static final int LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT = 8;

    private static final int LAYOUT_GRIDITEMHORIZONTALCARDSLIST = 9;

    private static final int LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM = 10;

    private static final int LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT = 11;

    private static final int LAYOUT_GRIDITEMPHOTOALBUM = 12;

    private static final int LAYOUT_GRIDITEMSQUAREPAGELAYOUT = 13;

    private static final int LAYOUT_GRIDITEMSTACKEDPAGELAYOUT = 14;

    private static final int LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT = 15;

    private static final int LAYOUT_INCLUDECHATMEMBERLIST = 16;

    private static final int LAYOUT_INCLUDEGROUPLISTMEMBERLIST = 17;

    private static final int LAYOUT_LISTITEMCHATMEMBER = 18;

    private static final int LAYOUT_LISTITEMCHATMEMBEREXAPANDED = 19;

    private static final int LAYOUT_LISTITEMDOWNLOADITEMLAYOUT = 20;

    private static final int LAYOUT_LISTITEMGENERICGRID = 21;

    private static final int LAYOUT_LISTITEMGIVINGBANKACCOUNT = 22;

    private static final int LAYOUT_LISTITEMGIVINGCREDITCARD = 23;

    private static final int LAYOUT_LISTITEMGIVINGNEWPAYMENTMETHOD = 24;

    private static final int LAYOUT_LISTITEMGROUPADMINSEVENT = 25;

    private static final int LAYOUT_LISTITEMGROUPJOINREQUEST = 26;

    private static final int LAYOUT_LISTITEMGROUPMEMBERINVITE = 27;

    private static final int LAYOUT_LISTITEMGROUPMEMBERS = 28;

    private static final int LAYOUT_LISTITEMPODCASTIMAGE = 29;

    private static final int LAYOUT_MERGEGROUPDETAILMEMBERLIST = 30;

    /**
     * Keys are R.layout ids and values are the LAYOUT_ numbers above. The initial capacity of 30
     * equals the number of entries put in the static block. SparseIntArray.get returns 0 for a key
     * that was never put, and that 0 is the not-found signal callers test for.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

    static {
        // Each put uses a different resource id, so order does not matter. Putting the same id
        // twice would silently keep only the last local number.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_pending_requests_bottom_sheet, LAYOUT_FRAGMENTGROUPPENDINGREQUESTSBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_livestreamchat_chatjs, LAYOUT_FRAGMENTLIVESTREAMCHATCHATJS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_card_item_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_cards_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_horizontal_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_horizontal_text_layout, LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALTEXTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_vertical_item_layout, LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_vertical_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_horizontal_cards_list, LAYOUT_GRIDITEMHORIZONTALCARDSLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_horizontal_cards_list_item, LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_listview_page_layout, LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_photoalbum, LAYOUT_GRIDITEMPHOTOALBUM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_square_page_layout, LAYOUT_GRIDITEMSQUAREPAGELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_stacked_page_layout, LAYOUT_GRIDITEMSTACKEDPAGELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_thumbnail_page_layout, LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_chat_member_list, LAYOUT_INCLUDECHATMEMBERLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_group_list_member_list, LAYOUT_INCLUDEGROUPLISTMEMBERLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_member, LAYOUT_LISTITEMCHATMEMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_member_exapanded, LAYOUT_LISTITEMCHATMEMBEREXAPANDED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_download_item_layout, LAYOUT_LISTITEMDOWNLOADITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_grid, LAYOUT_LISTITEMGENERICGRID);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_giving_bank_account, LAYOUT_LISTITEMGIVINGBANKACCOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_giving_credit_card, LAYOUT_LISTITEMGIVINGCREDITCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_giving_new_payment_method, LAYOUT_LISTITEMGIVINGNEWPAYMENTMETHOD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_admins_event, LAYOUT_LISTITEMGROUPADMINSEVENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_join_request, LAYOUT_LISTITEMGROUPJOINREQUEST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_member_invite, LAYOUT_LISTITEMGROUPMEMBERINVITE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_members, LAYOUT_LISTITEMGROUPMEMBERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_podcast_image, LAYOUT_LISTITEMPODCASTIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.merge_group_detail_member_list, LAYOUT_MERGEGROUPDETAILMEMBERLIST);
    }

    /**
     * Tells the data binding framework which other mappers to consult besides this one. The list
     * holds exactly one entry, the base adapters mapper from androidx, so its capacity is set to
     * 1.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Referencing InnerBrLookup here triggers that class's one-time initialisation on first
        // use. SparseArray.get returns null for an id it does not hold. For example, 1 yields
        // "isSmallSize", 0 yields "_all", and 7 yields null.
        return InnerBrLookup.brIdToName.get(localId);
    }

    /**
     * Resolves the binding in two stages: resource id to local number, then local number plus
     * exact tag to a concrete binding constructor. For example, R.layout.griditem_photoalbum gives
     * 12, and the tag "layout/griditem_photoalbum_0" then returns a new PhotoAlbumItemBindingImpl.
     * A layout id missing from the table returns null without ever reading the tag, so untagged
     * views of other layouts pass through quietly.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layoutId comes back as 0 here rather than throwing, because that is how
        // SparseIntArray reports a missing key.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is only read once the layout is known to be handled here. Each layout's root
            // view must carry a tag naming its resource folder and layout, ending in "_0". The tag
            // is compared as a String, so a non-String tag never matches any case and reaches that
            // case's IllegalArgumentException.
            final Object tag = view.getTag();
            if(tag == null) {
                // The null check sits before the switch so it applies to all thirty layouts alike.
                // A known layout with an untagged root fails with RuntimeException, not with the
                // per-layout IllegalArgumentException used for a wrong tag.
                throw new RuntimeException("view must have a tag");
            }
            // Each of the thirty table values has its own case, and every case either returns or
            // throws. There is no default, so a table value with no matching case would fall
            // through to the final return null.
            switch(localizedLayoutId) {
                // Each case follows the same shape: an exact equals match on the expected tag
                // constructs the binding, and anything else throws with the layout name and the
                // tag received. That message lets a mismatched inflation be traced from the log
                // alone.
                case  LAYOUT_FRAGMENTGROUPPENDINGREQUESTSBOTTOMSHEET: {
                    if ("layout/fragment_group_pending_requests_bottom_sheet_0".equals(tag)) {
                        return new GroupsPendingJoinRequestsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_group_pending_requests_bottom_sheet is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLIVESTREAMCHATCHATJS: {
                    if ("layout/fragment_livestreamchat_chatjs_0".equals(tag)) {
                        return new ChatJSBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_livestreamchat_chatjs is invalid. Received: " + tag);
                }
                // This is the only layout with two accepted tags. The resource folder prefix in
                // the tag picks the class. "layout/griditem_featuredcontent_card_item_layout_0"
                // builds PageLayoutFeaturedContentCardsItemBindingImpl, while
                // "layout-small/griditem_featuredcontent_card_item_layout_0" builds
                // PageLayoutFeaturedContentCardsItemBindingSmallImpl. Both tags share one resource
                // id, so the tag is what tells them apart.
                case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT: {
                    if ("layout/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
                        return new PageLayoutFeaturedContentCardsItemBindingImpl(component, view);
                    }
                    // Checked only after the default-folder tag fails to match. Since the two
                    // strings differ, the order of these two checks does not change which class is
                    // chosen.
                    if ("layout-small/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
                        return new PageLayoutFeaturedContentCardsItemBindingSmallImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_featuredcontent_card_item_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT: {
                    if ("layout/griditem_featuredcontent_cards_page_layout_0".equals(tag)) {
                        return new PageLayoutFeaturedContentCardsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_featuredcontent_cards_page_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT: {
                    if ("layout/griditem_featuredcontent_horizontal_page_layout_0".equals(tag)) {
                        return new PageLayoutFeaturedContentHorizontalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_featuredcontent_horizontal_page_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALTEXTLAYOUT: {
                    // The class returned here is named FeaturedContentHorizontalItemTextImpl. Its
                    // name does not follow the BindingImpl pattern used by the other cases, so
                    // search for it by this exact name.
                    if ("layout/griditem_featuredcontent_horizontal_text_layout_0".equals(tag)) {
                        return new FeaturedContentHorizontalItemTextImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_featuredcontent_horizontal_text_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT: {
                    if ("layout/griditem_featuredcontent_vertical_item_layout_0".equals(tag)) {
                        return new PageLayoutFeaturedContentVerticalItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_featuredcontent_vertical_item_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT: {
                    if ("layout/griditem_featuredcontent_vertical_page_layout_0".equals(tag)) {
                        return new PageLayoutFeaturedContentVerticalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_featuredcontent_vertical_page_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMHORIZONTALCARDSLIST: {
                    if ("layout/griditem_horizontal_cards_list_0".equals(tag)) {
                        return new HorizontalCardListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_horizontal_cards_list is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM: {
                    if ("layout/griditem_horizontal_cards_list_item_0".equals(tag)) {
                        return new HorizontalCardListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_horizontal_cards_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT: {
                    if ("layout/griditem_listview_page_layout_0".equals(tag)) {
                        return new PageLayoutListViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_listview_page_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMPHOTOALBUM: {
                    if ("layout/griditem_photoalbum_0".equals(tag)) {
                        return new PhotoAlbumItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_photoalbum is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMSQUAREPAGELAYOUT: {
                    if ("layout/griditem_square_page_layout_0".equals(tag)) {
                        return new PageLayoutSquareBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_square_page_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMSTACKEDPAGELAYOUT: {
                    if ("layout/griditem_stacked_page_layout_0".equals(tag)) {
                        return new PageLayoutStackedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_stacked_page_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT: {
                    if ("layout/griditem_thumbnail_page_layout_0".equals(tag)) {
                        return new PageLayoutThumbnailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for griditem_thumbnail_page_layout is invalid. Received: " + tag);
                }
                // The include_ layouts are resolved exactly like the item layouts: one expected
                // tag, one binding class, otherwise an exception.
                case  LAYOUT_INCLUDECHATMEMBERLIST: {
                    if ("layout/include_chat_member_list_0".equals(tag)) {
                        return new ChatsMembersListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for include_chat_member_list is invalid. Received: " + tag);
                }
                case  LAYOUT_INCLUDEGROUPLISTMEMBERLIST: {
                    if ("layout/include_group_list_member_list_0".equals(tag)) {
                        return new GroupListMembersListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for include_group_list_member_list is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMCHATMEMBER: {
                    if ("layout/listitem_chat_member_0".equals(tag)) {
                        return new ChatsMemberItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_chat_member is invalid. Received: " + tag);
                }
                // The tag string and the R.layout name here are spelled exactly as the layout
                // resource is named. All three must stay identical for the match to succeed.
                case  LAYOUT_LISTITEMCHATMEMBEREXAPANDED: {
                    if ("layout/listitem_chat_member_exapanded_0".equals(tag)) {
                        return new ChatsMemberItemExpandedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_chat_member_exapanded is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMDOWNLOADITEMLAYOUT: {
                    if ("layout/listitem_download_item_layout_0".equals(tag)) {
                        return new DownloadItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_download_item_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMGENERICGRID: {
                    if ("layout/listitem_generic_grid_0".equals(tag)) {
                        return new StylableGridItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_generic_grid is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMGIVINGBANKACCOUNT: {
                    if ("layout/listitem_giving_bank_account_0".equals(tag)) {
                        return new GivingBankAccountBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_giving_bank_account is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMGIVINGCREDITCARD: {
                    if ("layout/listitem_giving_credit_card_0".equals(tag)) {
                        return new GivingCreditCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_giving_credit_card is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMGIVINGNEWPAYMENTMETHOD: {
                    if ("layout/listitem_giving_new_payment_method_0".equals(tag)) {
                        return new GivingNewPaymentMethodBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_giving_new_payment_method is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMGROUPADMINSEVENT: {
                    if ("layout/listitem_group_admins_event_0".equals(tag)) {
                        return new GroupEventItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_group_admins_event is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMGROUPJOINREQUEST: {
                    if ("layout/listitem_group_join_request_0".equals(tag)) {
                        return new GroupJoinRequestItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_group_join_request is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMGROUPMEMBERINVITE: {
                    if ("layout/listitem_group_member_invite_0".equals(tag)) {
                        return new MyGroupDetailsMembersInviteItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_group_member_invite is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMGROUPMEMBERS: {
                    if ("layout/listitem_group_members_0".equals(tag)) {
                        return new MyGroupDetailsMembersItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_group_members is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMPODCASTIMAGE: {
                    if ("layout/listitem_podcast_image_0".equals(tag)) {
                        return new PodcastImageItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_podcast_image is invalid. Received: " + tag);
                }
                // Last of the thirty cases. A new layout needs its own case added in this same
                // pattern, or its views will get a null binding.
                case  LAYOUT_MERGEGROUPDETAILMEMBERLIST: {
                    if ("layout/merge_group_detail_member_list_0".equals(tag)) {
                        return new GroupDetailsMembersListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for merge_group_detail_member_list is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, or when a positive
        // local number has no case in the switch.
        return null;
    }

    /**
     * Multi-view overload, called with the list of root views for one layout. It returns null on
     * every path. For a layout known here, it still insists that the first view carries a tag and
     * throws RuntimeException when it does not.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returning early on a null or empty array keeps views[0] below from throwing
        // ArrayIndexOutOfBoundsException or NullPointerException.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is inspected. Any other views in the array are never
            // looked at.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a tag string to an R.layout id, using 0 to mean unknown. Both tags of
     * the card item layout return the same id. For example,
     * "layout-small/griditem_featuredcontent_card_item_layout_0" and
     * "layout/griditem_featuredcontent_card_item_layout_0" give equal results.
     */
    @Override
    public int getLayoutId(String tag) {
        // HashMap would accept a null key and simply miss, so this guard only short-circuits to
        // the same 0 without touching InnerLayoutIdLookup.
        if (tag == null) {
            return 0;
        }
        // The first call here triggers InnerLayoutIdLookup's static initialisation.
        Integer tmpVal = InnerLayoutIdLookup.layoutNameToId.get(tag);
        // The null check is needed because the map returns a boxed Integer. Unboxing a missing
        // entry straight into the int return would throw NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Kept in a nested holder class so that the tag map is built only on first use. Java runs this
     * initialisation once, under the JVM's class-initialisation lock, so concurrent first callers
     * see a fully filled map.
     */
    private static class InnerLayoutIdLookup {
        /**
         * The initial capacity of 31 equals the number of puts below: one tag for each of the
         * thirty layouts plus the extra layout-small tag. Tags are matched by exact string,
         * including the folder prefix and the "_0" suffix.
         */
        static final HashMap<String, Integer> layoutNameToId = new HashMap<String, Integer>(31);

        static {
            layoutNameToId.put("layout/fragment_group_pending_requests_bottom_sheet_0", R.layout.fragment_group_pending_requests_bottom_sheet);
            layoutNameToId.put("layout/fragment_livestreamchat_chatjs_0", R.layout.fragment_livestreamchat_chatjs);
            // Read once into a local variable because two tags, default and layout-small, map to
            // this same resource id.
            final int griditem_featuredcontent_card_item_layout = R.layout.griditem_featuredcontent_card_item_layout;
            layoutNameToId.put("layout/griditem_featuredcontent_card_item_layout_0", griditem_featuredcontent_card_item_layout);
            layoutNameToId.put("layout-small/griditem_featuredcontent_card_item_layout_0", griditem_featuredcontent_card_item_layout);
            layoutNameToId.put("layout/griditem_featuredcontent_cards_page_layout_0", R.layout.griditem_featuredcontent_cards_page_layout);
            layoutNameToId.put("layout/griditem_featuredcontent_horizontal_page_layout_0", R.layout.griditem_featuredcontent_horizontal_page_layout);
            layoutNameToId.put("layout/griditem_featuredcontent_horizontal_text_layout_0", R.layout.griditem_featuredcontent_horizontal_text_layout);
            layoutNameToId.put("layout/griditem_featuredcontent_vertical_item_layout_0", R.layout.griditem_featuredcontent_vertical_item_layout);
            layoutNameToId.put("layout/griditem_featuredcontent_vertical_page_layout_0", R.layout.griditem_featuredcontent_vertical_page_layout);
            layoutNameToId.put("layout/griditem_horizontal_cards_list_0", R.layout.griditem_horizontal_cards_list);
            layoutNameToId.put("layout/griditem_horizontal_cards_list_item_0", R.layout.griditem_horizontal_cards_list_item);
            layoutNameToId.put("layout/griditem_listview_page_layout_0", R.layout.griditem_listview_page_layout);
            layoutNameToId.put("layout/griditem_photoalbum_0", R.layout.griditem_photoalbum);
            layoutNameToId.put("layout/griditem_square_page_layout_0", R.layout.griditem_square_page_layout);
            layoutNameToId.put("layout/griditem_stacked_page_layout_0", R.layout.griditem_stacked_page_layout);
            layoutNameToId.put("layout/griditem_thumbnail_page_layout_0", R.layout.griditem_thumbnail_page_layout);
            layoutNameToId.put("layout/include_chat_member_list_0", R.layout.include_chat_member_list);
            layoutNameToId.put("layout/include_group_list_member_list_0", R.layout.include_group_list_member_list);
            layoutNameToId.put("layout/listitem_chat_member_0", R.layout.listitem_chat_member);
            layoutNameToId.put("layout/listitem_chat_member_exapanded_0", R.layout.listitem_chat_member_exapanded);
            layoutNameToId.put("layout/listitem_download_item_layout_0", R.layout.listitem_download_item_layout);
            layoutNameToId.put("layout/listitem_generic_grid_0", R.layout.listitem_generic_grid);
            layoutNameToId.put("layout/listitem_giving_bank_account_0", R.layout.listitem_giving_bank_account);
            layoutNameToId.put("layout/listitem_giving_credit_card_0", R.layout.listitem_giving_credit_card);
            layoutNameToId.put("layout/listitem_giving_new_payment_method_0", R.layout.listitem_giving_new_payment_method);
            layoutNameToId.put("layout/listitem_group_admins_event_0", R.layout.listitem_group_admins_event);
            layoutNameToId.put("layout/listitem_group_join_request_0", R.layout.listitem_group_join_request);
            layoutNameToId.put("layout/listitem_group_member_invite_0", R.layout.listitem_group_member_invite);
            layoutNameToId.put("layout/listitem_group_members_0", R.layout.listitem_group_members);
            layoutNameToId.put("layout/listitem_podcast_image_0", R.layout.listitem_podcast_image);
            layoutNameToId.put("layout/merge_group_detail_member_list_0", R.layout.merge_group_detail_member_list);
        }
    }

    /**
     * Names the binding variable ids known to this module. Like InnerLayoutIdLookup, it is filled
     * on first access through the JVM's class initialisation.
     */
    private static class InnerBrLookup {
        /**
         * The capacity of 2 matches the two ids put below. Any id outside 0 and 1 has no name and
         * yields null.
         */
        static final SparseArray<String> brIdToName = new SparseArray<String>(2);

        static {
            // Id 0 is named "_all", the catch-all id that the androidx data binding library uses
            // to mean every bindable property.
            brIdToName.put(0, "_all");
            // Id 1 is the only named variable, isSmallSize. Its numeric value must agree with the
            // id used by the binding classes that set it.
            brIdToName.put(1, "isSmallSize");
        }
    }
}
