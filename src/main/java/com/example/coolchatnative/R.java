package com.example.coolchatnative;

public final class R {

    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int nav_text_color = 2131034832;
        public static int white = 2131034857;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_checkbox_selected = 2131165306;
        public static int bg_checkbox_unselected = 2131165307;
        public static int bg_glow_orb_blue = 2131165308;
        public static int bg_glow_orb_purple = 2131165309;
        public static int bg_search_input = 2131165310;
        public static int bg_unread_badge = 2131165311;
        public static int btn_gradient_blue = 2131165316;
        public static int ic_launcher_background = 2131165336;
        public static int ic_launcher_foreground = 2131165337;

        private drawable() {
        }
    }

    public static final class font {
        public static int poppins = 2131230720;
        public static int poppins_bold = 2131230721;
        public static int poppins_semibold = 2131230722;

        private font() {
        }
    }

    public static final class id {
        public static int action_info = 2131296318;
        public static int bottomInputBar = 2131296351;
        public static int bottom_nav_container = 2131296352;
        public static int btnAccept = 2131296357;
        public static int btnAddFriend = 2131296358;
        public static int btnAddMedia = 2131296359;
        public static int btnAddMember = 2131296360;
        public static int btnAddMenu = 2131296361;
        public static int btnBack = 2131296362;
        public static int btnBackChat = 2131296363;
        public static int btnChangePassword = 2131296364;
        public static int btnCreateGroup = 2131296365;
        public static int btnLogout = 2131296366;
        public static int btnRemoveContact = 2131296367;
        public static int btnSaveProfile = 2131296368;
        public static int btnSearch = 2131296369;
        public static int btnSendMsg = 2131296370;
        public static int btnSubmit = 2131296371;
        public static int bubbleOut = 2131296372;
        public static int cardInImage = 2131296377;
        public static int cardOutImage = 2131296378;
        public static int cbRemember = 2131296380;
        public static int chatRoot = 2131296389;
        public static int checkboxContainer = 2131296391;
        public static int divider = 2131296437;
        public static int etBio = 2131296459;
        public static int etGroupName = 2131296460;
        public static int etMessageInput = 2131296461;
        public static int etNewPassword = 2131296462;
        public static int etNickname = 2131296463;
        public static int etOldPassword = 2131296464;
        public static int etPassword = 2131296465;
        public static int etSearchUser = 2131296466;
        public static int etUsername = 2131296467;
        public static int footer = 2131296484;
        public static int formCard = 2131296486;
        public static int fragment_container = 2131296487;
        public static int glowOrbBlue = 2131296494;
        public static int glowOrbPurple = 2131296495;
        public static int groupNameContainer = 2131296499;
        public static int headerLayout = 2131296503;
        public static int headerRow = 2131296504;
        public static int itemClearChat = 2131296524;
        public static int itemLeaveGroup = 2131296525;
        public static int itemPersonalInfo = 2131296526;
        public static int itemSendMessage = 2131296527;
        public static int ivAvatar = 2131296529;
        public static int ivContactAvatar = 2131296530;
        public static int ivFriendAvatar = 2131296531;
        public static int ivFullImage = 2131296532;
        public static int ivGroupAvatar = 2131296533;
        public static int ivInAvatar = 2131296534;
        public static int ivInImage = 2131296535;
        public static int ivMyAvatar = 2131296536;
        public static int ivOutAvatar = 2131296537;
        public static int ivOutImage = 2131296538;
        public static int ivProfileAvatar = 2131296539;
        public static int ivReqAvatar = 2131296540;
        public static int ivSendFailed = 2131296541;
        public static int ivUserAvatar = 2131296542;
        public static int layoutChangeAvatar = 2131296547;
        public static int layoutProfile = 2131296548;
        public static int nav_chat = 2131296617;
        public static int nav_chat_badge = 2131296618;
        public static int nav_contact = 2131296619;
        public static int nav_me = 2131296620;
        public static int pbLoading = 2131296668;
        public static int pbSending = 2131296669;
        public static int rvContacts = 2131296689;
        public static int rvConversations = 2131296690;
        public static int rvFriendList = 2131296691;
        public static int rvMembers = 2131296692;
        public static int rvMessages = 2131296693;
        public static int rvRequests = 2131296694;
        public static int rvSearchResults = 2131296695;
        public static int searchBar = 2131296706;
        public static int switchNotification = 2131296758;
        public static int tilNickname = 2131296789;
        public static int tilPassword = 2131296790;
        public static int tilUsername = 2131296791;
        public static int toolbarAddFriend = 2131296797;
        public static int toolbarChat = 2131296798;
        public static int toolbarCreateGroup = 2131296799;
        public static int tvAnnouncement = 2131296811;
        public static int tvChatTitle = 2131296812;
        public static int tvCheckMark = 2131296813;
        public static int tvContactExtra = 2131296814;
        public static int tvContactName = 2131296815;
        public static int tvContactSub = 2131296816;
        public static int tvEmptyFriends = 2131296817;
        public static int tvEmptyHint = 2131296818;
        public static int tvFriendNickname = 2131296819;
        public static int tvGroupCount = 2131296820;
        public static int tvGroupName = 2131296821;
        public static int tvInContent = 2131296822;
        public static int tvInName = 2131296823;
        public static int tvInTime = 2131296824;
        public static int tvLastMessage = 2131296825;
        public static int tvLeaveGroup = 2131296826;
        public static int tvMemberHeader = 2131296827;
        public static int tvMyName = 2131296828;
        public static int tvMyUUID = 2131296829;
        public static int tvName = 2131296830;
        public static int tvOutContent = 2131296831;
        public static int tvOutReadStatus = 2131296832;
        public static int tvOutTime = 2131296833;
        public static int tvReqMessage = 2131296834;
        public static int tvReqName = 2131296835;
        public static int tvSectionCount = 2131296836;
        public static int tvSectionTitle = 2131296837;
        public static int tvSelectedCount = 2131296838;
        public static int tvSubtitle = 2131296839;
        public static int tvSwitchMode = 2131296840;
        public static int tvTime = 2131296841;
        public static int tvTitle = 2131296842;
        public static int tvUnread = 2131296843;
        public static int tvUserNickname = 2131296844;
        public static int tvUserUsername = 2131296845;
        public static int tvUsername = 2131296846;
        public static int tvVersion = 2131296847;
        public static int viewCheckCircle = 2131296854;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_add_friend = 2131492892;
        public static int activity_chat = 2131492893;
        public static int activity_create_group = 2131492894;
        public static int activity_friend_requests = 2131492895;
        public static int activity_group_info = 2131492896;
        public static int activity_home = 2131492897;
        public static int activity_image_preview = 2131492898;
        public static int activity_main = 2131492899;
        public static int activity_profile = 2131492900;
        public static int activity_user_profile = 2131492901;
        public static int fragment_chat = 2131492918;
        public static int fragment_contact = 2131492919;
        public static int fragment_me = 2131492920;
        public static int item_contact = 2131492921;
        public static int item_conversation = 2131492922;
        public static int item_friend_request = 2131492923;
        public static int item_friend_select = 2131492924;
        public static int item_message_in = 2131492925;
        public static int item_message_out = 2131492926;
        public static int item_search_user = 2131492927;
        public static int item_section_header = 2131492928;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131623936;
        public static int menu_chat_detail = 2131623937;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_CoolChatNative = 2131886169;
        public static int BottomNavTextActive = 2131886368;
        public static int BottomNavTextInactive = 2131886369;
        public static int Theme_CoolChatNative = 2131886628;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int file_paths = 2132017154;

        private xml() {
        }
    }
}
