package app.db;

/**
 * The tables of the application profile and of the master data lists, with the columns the
 * repositories write (ActivateActions.store*, WalletRepository) and read. Every statement is
 * CREATE TABLE IF NOT EXISTS, since DatabaseHelper runs them on each open.
 */
public class MasterDataTables {

    /** One row: the customer, the activation status, the request counters and list stamps. */
    public static final String applicationProfileSql =
            "CREATE TABLE IF NOT EXISTS ApplicationProfile (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "application_status INTEGER," +
                    "stan INTEGER," +
                    "rrn INTEGER," +
                    "last_txn_time INTEGER," +
                    "defaultMWAccAlias TEXT," +
                    "bankListLastUpdate INTEGER," +
                    "operatorListLastUpdate INTEGER," +
                    "countryListLastUpdate INTEGER," +
                    "billerTypeListLastUpdate INTEGER," +
                    "billerListLastUpdate INTEGER," +
                    "customer_name TEXT," +
                    "customer_mobile_no TEXT," +
                    "customer_country_id INTEGER," +
                    "customer_country_name TEXT," +
                    "customer_country_isd_code INTEGER," +
                    "customer_bank_id TEXT," +
                    "customer_bank_code TEXT," +
                    "customer_profile_id TEXT" +
                    " );";

    public static final String bankSql =
            "CREATE TABLE IF NOT EXISTS Bank (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "bank_id TEXT," +
                    "name TEXT," +
                    "display_name TEXT" +
                    " );";

    public static final String bankEnumSql =
            "CREATE TABLE IF NOT EXISTS Bank_Enum (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "bank_id INTEGER," +
                    "bank_name TEXT" +
                    " );";

    public static final String helpDeskSql =
            "CREATE TABLE IF NOT EXISTS HelpDeskTable (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "help_desk_id INTEGER," +
                    "help_desk_email TEXT," +
                    "help_desk_mobile TEXT" +
                    " );";

    /** denomination holds the amount list as text, e.g. "[5, 10, 20]". */
    public static final String operatorSql =
            "CREATE TABLE IF NOT EXISTS operator (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "country_id TEXT," +
                    "operator_id INTEGER," +
                    "operator_name TEXT," +
                    "denomination TEXT" +
                    " );";

    public static final String billerTypeSql =
            "CREATE TABLE IF NOT EXISTS BillerType (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "billerTypeId INTEGER," +
                    "billerType TEXT" +
                    " );";

    public static final String billerSql =
            "CREATE TABLE IF NOT EXISTS Biller (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "country_id INTEGER," +
                    "biller_id INTEGER," +
                    "billerName TEXT," +
                    "billerTypeId INTEGER" +
                    " );";

    /** country_code is the ISO 3166 numeric code (e.g. 728), the key Cities and Quarters refer to. */
    public static final String countrySql =
            "CREATE TABLE IF NOT EXISTS Country (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "country_code INTEGER," +
                    "name TEXT," +
                    "country_isd_code INTEGER," +
                    "mobile_no_length INTEGER," +
                    "supported_txn_mode INTEGER," +
                    "swift_bic_code INTEGER" +
                    " );";

    public static final String networkTypeSql =
            "CREATE TABLE IF NOT EXISTS NetworkType (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "network_type_id INTEGER," +
                    "network_type_name TEXT" +
                    " );";

    public static final String locationTypeSql =
            "CREATE TABLE IF NOT EXISTS LocationType (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "location_type_id INTEGER," +
                    "location_type_name TEXT" +
                    " );";

    public static final String currenciesSql =
            "CREATE TABLE IF NOT EXISTS Currencies (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "currency_id INTEGER," +
                    "currency_name TEXT" +
                    " );";

    public static final String payeeSql =
            "CREATE TABLE IF NOT EXISTS Payee (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "payee_account_number TEXT," +
                    "payee_name TEXT," +
                    "payee_type INTEGER," +
                    "payee_alias TEXT," +
                    "payee_status INTEGER" +
                    " );";

    public static final String titleSql =
            "CREATE TABLE IF NOT EXISTS Title (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "titleId INTEGER," +
                    "titleName TEXT" +
                    " );";

    public static final String customerCategorySql =
            "CREATE TABLE IF NOT EXISTS customer_category (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "category_name TEXT," +
                    "category_type INTEGER," +
                    "category_description TEXT" +
                    " );";

    /** The identity document types offered by the onboarding and profile screens. */
    public static final String idTypeSql =
            "CREATE TABLE IF NOT EXISTS IdTypeTable (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id_type_name TEXT" +
                    " );";
}
