package net.zalvovan.m.community;

/**
 * Error codes, plus a per-thread last-error slot read and written through static methods. The high
 * byte of each code gives its group: 0x11 to 0x15 for MP codes, 0x21 to 0x27 for server-side
 * codes. For example, 0x2204 falls in the 0x22 talk-group range.
 */
public class Error {
    /**
     * Fallback returned by getDukeCustomError when no server code string matches.
     */
    public static final int DUKE_ERROR_UNKNOWN = 0x2001; // .. 미정의
    public static final int DUKE_ERROR_BUDDY_ALREADY_EXIST = 0x2101; // 버디리스트 중복
    public static final int DUKE_ERROR_BUDDY_LIMIT_BUDDY_COUNT_OVER = 0x2102; // 버디수가 한도를 넘어갔을때
    public static final int DUKE_ERROR_BUDDY_SELF_ID = 0x2103; // 버디 등록할때 자신의 아이디로 호출했을경우
    public static final int DUKE_ERROR_BUDDY_BLOCK_ALREADY_EXIST = 0x2104; // 차단 버디 중복
    public static final int DUKE_ERROR_BUDDY_NOT_MATCH_CN = 0x2105; // 버디 추가시 cn이 맞지 않을때
    public static final int DUKE_ERROR_TALK_GROUP_PARAM_EMPTY = 0x2201; // 톡 그룹 만들때 파라메터 체크
    public static final int DUKE_ERROR_TALK_GROUP_MATCH_Y_N = 0x2202; // Y,N 값 체크
    public static final int DUKE_ERROR_TALK_GROUP_CN_EQUALS_BUDDYCN = 0x2203; // 추가하려는 매니저 혹은 친구가 자기 자신일때
    public static final int DUKE_ERROR_TALK_GROUP_ACCOUNT_ALREADY_EXIST = 0x2204; // 톡 그룹 만들때 중복 cn이 발생할 경우
    public static final int DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_NO_MEMBER = 0x2205; // 현재 톡 그룹에 속해있지 않음
    public static final int DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_OUT_MEMBER = 0x2206; // 이미 톡 그룹에서 탈퇴 한 사용자
    public static final int DUKE_ERROR_TALK_GROUP_PARAM_SIZE_OVER = 0x2207; // 톡 그룹 파라메터 크기 초과
    public static final int DUKE_ERROR_TALK_GROUP_ALL_PARAM_EMPTY = 0x2208; // 톡 그룹 all error
    public static final int DUKE_ERROR_TALK_GROUP_NOT_MATCH_TYPE = 0x2209; // 톡 그룹 타입 미 존재
    public static final int DUKE_ERROR_TALK_GROUP_BLOCK_BUDDY = 0x220A; // 톡 그룹 친구 리스트가 차단 리스트와 겹쳐 있음
    public static final int DUKE_ERROR_COMMENT_ALREADY_DELETED = 0x2301; // 코멘트 삭제 중복
    public static final int DUKE_ERROR_COMMENT_NOT_MATCH_AUTHOR = 0x2302; // 코멘트 작성자 불일치
    public static final int DUKE_ERROR_COMMENT_PARAM_EMPTY = 0x2303; // 코멘트 파라메터 필수값 없음
    public static final int DUKE_ERROR_COMMENT_CONTENT_BLANK = 0x2304; // 등록하려는 글에 공백,엔터만 있음
    public static final int DUKE_ERROR_GAME_NOT_EXIST_GAMECODE = 0x2401; // 게임 코드가 등록되지 않음
    public static final int DUKE_ERROR_GAME_GAMECODE_EMPTY = 0x2402; // 부적절한 게임코드
    public static final int DUKE_ERROR_GAME_SCORE_ALREADY_INSERT = 0x2403; // 게임 스코어 입력 이미 등록되어 있음
    public static final int DUKE_ERROR_GAME_SCORE_EMPTY = 0x2404; // 게임 스코어가 공백 or 스코어가 0개
    public static final int DUKE_ERROR_GAME_SCORE_JSON_NOT_VALID = 0x2405; // 게임스코어 JSON형식이 정상이 아닐때
    public static final int DUKE_ERROR_PROFILE_NO_USER = 0x2501; // 회원 정보 없음
    public static final int DUKE_ERROR_PROFILE_NICKNAME_CONFLICT = 0x2502; // 닉네임 중복
    public static final int DUKE_ERROR_PROFILE_NICKNAME_BLANK = 0x2503; // 닉네임 공백 허용 여부
    public static final int DUKE_ERROR_PROFILE_NICKNAME_VALIDATION = 0x2504; // 닉네임 체크
    public static final int DUKE_ERROR_PROFILE_USER_SERVER_ERROR = 0x2505; // 유저 서버 에러
    public static final int DUKE_ERROR_PROFILE_NICKNAME_SIZE_OVER = 0x2506; // 닉네임 사이즈 초과
    public static final int DUKE_ERROR_PROFILE_ALL_PARAM_EMPTY = 0x2507; // 프로필 업데이트시 값이 NULL일때
    public static final int DUKE_ERROR_PROFILE_JSON_PARSE_ERROR = 0x2508; // JSONPARSE 에러시
    public static final int DUKE_ERROR_PROFILE_PARAM_MATCH_Y_N = 0x2509; // 프로필 파라메터가 Y,N이 아니라면
    public static final int DUKE_ERROR_PROFILE_INTRODUCENOTE_SIZE_OVER = 0x250A; // 상태 메시지 길이 초과
    public static final int DUKE_ERROR_PROFILE_NICKNAME_BANNED_WORD = 0x250B; //금칙어 포함
    public static final int DUKE_ERROR_CIPHER_ENCODE_TEXT_EMPTY = 0x2601; // 암호화 시 텍스트 공백일경우
    public static final int DUKE_ERROR_CIPHER_DECODE_TEXT_EMPTY = 0x2602; // 복호화 시 텍스트 공백일경우

    /**
     * Zero means success. It is also the value a fresh instance starts with.
     */
    public static final int MP_ERROR_SUCCESS = 0x0000;
    public static final int MP_ERROR_SYSTEM = 0x1101;
    public static final int MP_ERROR_JSON_DATA_FORMAT = 0x1102;
    public static final int MP_ERROR_XML_DATA_FORMAT = 0x1103;
    public static final int MP_ERROR_CIPHER = 0x1104;
    public static final int MP_ERROR_NO_DATA = 0x1105;
    public static final int MP_ERROR_NULL_PARAM = 0x1301;
    public static final int MP_ERROR_INVALID_PARAM = 0x1302;
    public static final int MP_ERROR_INVALID_STATE = 0x1201;
    public static final int MP_ERROR_NOT_INIT = 0x1202;
    public static final int MP_ERROR_NOT_SIGN_IN = 0x1203;
    public static final int MP_ERROR_HTTP_ERROR = 0x1501;
    public static final int MP_ERROR_NOT_PERSISTENT_TOKEN = 0x1401;
    public static final int EVENT_NOTIFICATION_INTERNAL_ERROR = 0x2701;//이벤트 알림 에러
    public static final int EVENT_NOTIFICATION_TIMEOUT = 0x2702;//이벤트 알림 타임아웃

    /**
     * Each thread keeps its own instance here. As a result, lastError is one value per thread, not
     * one shared by all threads.
     */
    private final static ThreadLocal<Error> perThreadInstance = new ThreadLocal<Error>();

    private int lastError;

    /**
     * Maps a server error string to its numeric code. A DUKE_ERROR constant without an entry here
     * can never come out of getDukeCustomError. In the strings, the number is decimal while the
     * code's low byte is hex, so "TALK_0010" maps to 0x220A.
     */
    private enum DukeCustomError {
        BUDDY_ALREADY_EXIST(DUKE_ERROR_BUDDY_ALREADY_EXIST, "BUDDY_0001"),
        BUDDY_LIMIT_BUDDY_COUNT_OVER(DUKE_ERROR_BUDDY_LIMIT_BUDDY_COUNT_OVER, "BUDDY_0002"),
        BUDDY_SELF_ID(DUKE_ERROR_BUDDY_SELF_ID, "BUDDY_0003"),
        BUDDY_BLOCK_ALREADY_EXIST(DUKE_ERROR_BUDDY_BLOCK_ALREADY_EXIST, "BUDDY_0004"),
        BUDDY_NOT_MATCH_CN(DUKE_ERROR_BUDDY_NOT_MATCH_CN, "BUDDY_0005"),
        TALK_GROUP_PARAM_EMPTY(DUKE_ERROR_TALK_GROUP_PARAM_EMPTY, "TALK_0001"),
        TALK_GROUP_MATCH_Y_N(DUKE_ERROR_TALK_GROUP_MATCH_Y_N, "TALK_0002"),
        TALK_GROUP_CN_EQUALS_BUDDYCN(DUKE_ERROR_TALK_GROUP_CN_EQUALS_BUDDYCN, "TALK_0003"),
        TALK_GROUP_ACCOUNT_ALREADY_EXIST(DUKE_ERROR_TALK_GROUP_ACCOUNT_ALREADY_EXIST, "TALK_0004"),
        TALK_GROUP_ACCOUNT_CN_NO_MEMBER(DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_NO_MEMBER, "TALK_0005"),
        TALK_GROUP_ACCOUNT_CN_OUT_MEMBER(DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_OUT_MEMBER, "TALK_0006"),
        TALK_GROUP_PARAM_SIZE_OVER(DUKE_ERROR_TALK_GROUP_PARAM_SIZE_OVER, "TALK_0007"),
        TALK_GROUP_ALL_PARAM_EMPTY(DUKE_ERROR_TALK_GROUP_ALL_PARAM_EMPTY, "TALK_0008"),
        TALK_GROUP_NOT_MATCH_TYPE(DUKE_ERROR_TALK_GROUP_NOT_MATCH_TYPE, "TALK_0009"),
        TALK_GROUP_BLOCK_BUDDY(DUKE_ERROR_TALK_GROUP_BLOCK_BUDDY, "TALK_0010"),
        /**
         * getDukeCustomError needs an exact match, so these strings must stay exactly as the
         * server sends them.
         */
        COMMENT_ALREADY_DELETED(DUKE_ERROR_COMMENT_ALREADY_DELETED, "COMMNET_0001"),
        COMMENT_NOT_MATCH_AUTHOR(DUKE_ERROR_COMMENT_NOT_MATCH_AUTHOR, "COMMNET_0002"),
        COMMENT_PARAM_EMPTY(DUKE_ERROR_COMMENT_PARAM_EMPTY, "COMMNET_0003"),
        COMMENT_CONTENT_BLANK(DUKE_ERROR_COMMENT_CONTENT_BLANK, "COMMNET_0004"),
        GAME_NOT_EXIST_GAMECODE(DUKE_ERROR_GAME_NOT_EXIST_GAMECODE, "GAME_0001"),
        GAME_GAMECODE_EMPTY(DUKE_ERROR_GAME_GAMECODE_EMPTY, "GAME_0002"),
        GAME_SCORE_ALREADY_INSERT(DUKE_ERROR_GAME_SCORE_ALREADY_INSERT, "GAME_0003"),
        GAME_SCORE_EMPTY(DUKE_ERROR_GAME_SCORE_EMPTY, "GAME_0004"),
        GAME_SCORE_JSON_NOT_VALID(DUKE_ERROR_GAME_SCORE_JSON_NOT_VALID, "GAME_0005"),
        PROFILE_NO_USER(DUKE_ERROR_PROFILE_NO_USER, "PROFILE_0001"),
        PROFILE_NICKNAME_CONFLICT(DUKE_ERROR_PROFILE_NICKNAME_CONFLICT, "PROFILE_0002"),
        PROFILE_NICKNAME_BLANK(DUKE_ERROR_PROFILE_NICKNAME_BLANK, "PROFILE_0003"),
        PROFILE_NICKNAME_VALIDATION(DUKE_ERROR_PROFILE_NICKNAME_VALIDATION, "PROFILE_0004"),
        PROFILE_USER_SERVER_ERROR(DUKE_ERROR_PROFILE_USER_SERVER_ERROR, "PROFILE_0005"),
        PROFILE_NICKNAME_SIZE_OVER(DUKE_ERROR_PROFILE_NICKNAME_SIZE_OVER, "PROFILE_0006"),
        PROFILE_ALL_PARAM_EMPTY(DUKE_ERROR_PROFILE_ALL_PARAM_EMPTY, "PROFILE_0007"),
        PROFILE_JSON_PARSE_ERROR(DUKE_ERROR_PROFILE_JSON_PARSE_ERROR, "PROFILE_0008"),
        PROFILE_PARAM_MATCH_Y_N(DUKE_ERROR_PROFILE_PARAM_MATCH_Y_N, "PROFILE_0009"),
        PROFILE_INTRODUCENOTE_SIZE_OVER(DUKE_ERROR_PROFILE_INTRODUCENOTE_SIZE_OVER, "PROFILE_0010"),
        PROFILE_NICKNAME_BANNED_WORD(DUKE_ERROR_PROFILE_NICKNAME_BANNED_WORD, "PROFILE_0011"),
        CIPHER_ENCODE_TEXT_EMPTY(DUKE_ERROR_CIPHER_ENCODE_TEXT_EMPTY, "CIPHER_0001"),
        CIPHER_DECODE_TEXT_EMPTY(DUKE_ERROR_CIPHER_DECODE_TEXT_EMPTY, "CIPHER_0002");
        private final int errorCode;
        private final String errorMsg;

        DukeCustomError(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        private int getErrorCode() {
            return errorCode;
        }

        private String getErrorMsg() {
            return errorMsg;
        }
    }

    /**
     * Starts at MP_ERROR_SUCCESS, so getLastError returns 0 before any setLastError call.
     */
    private Error() {
        lastError = MP_ERROR_SUCCESS;
    }

    /**
     * On a thread's first call, this caches a new instance for it in the ThreadLocal.
     */
    private static Error get() {
        Error lastError = perThreadInstance.get();
        if (lastError == null) {
            lastError = new Error();
            perThreadInstance.set(lastError);
        }
        return lastError;
    }

    /**
     * Linear scan over the enum values, comparing strings case-sensitively. A null or unknown
     * string matches nothing, because equals(null) is false, and gives DUKE_ERROR_UNKNOWN.
     */
    public static int getDukeCustomError(String perElement) {
        int dukeCustomErrorCode = DUKE_ERROR_UNKNOWN;
        for (DukeCustomError dukeCustomError : DukeCustomError.values()) {
            if (dukeCustomError.getErrorMsg().equals(perElement)) {
                dukeCustomErrorCode = dukeCustomError.getErrorCode();
                // Server strings are unique, so the first match is the only match.
                break;
            }
        }
        return dukeCustomErrorCode;
    }

    /**
     * Returns the most recent value stored by the calling thread, since each thread has its own instance.
     */
    public static int getLastError() {
        Error local = get();
        return local.lastError;
    }

    /**
     * Stores any int without checking it against the constants above, and replaces the previous
     * value.
     */
    public static void setLastError(int nError) {
        Error local = get();
        local.lastError = nError;
    }
}
