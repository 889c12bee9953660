/*
 * Declares the Retrofit endpoints used for account access and two-way record sync; each method
 * returns a Call that the caller must execute or enqueue. Uploads POST a list of one record type
 * as the request body and get back a list of SyncResult. Downloads GET a page type narrowed by the
 * same five query parameters. The remaining methods cover login, signup, farm account settings,
 * deletion of single cattle and milk records, and a multipart picture upload. The Authorization
 * header is passed as an argument on each call instead of being set once for the interface.
 */
package app.sync;

import java.util.List;

import farm.records.AppSettings;
import farm.records.BreedDto;
import farm.records.Cattle;
import farm.records.Contact;
import farm.records.Expense;
import farm.records.GroupDto;
import farm.records.MilkIncome;
import farm.records.MilkRecord;
import farm.records.ReproductionRecord;
import farm.records.UserAccount;
import farm.records.VaccinationRecord;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import pages.BreedPage;
import pages.CattlePage;
import pages.EventPage;
import pages.ExpenseCategoryPage;
import pages.ExpensePage;
import pages.GroupPage;
import pages.IncomeCategoryPage;
import pages.IncomePage;
import pages.MassEventPage;
import pages.MilkPage;
import response.DeleteRecordResponse;
import response.ImageUploadResponse;
import responses.CattleResponse;
import responses.DeletedRecords;
import responses.FarmAccount;
import responses.LoginResponse;
import responses.SyncResult;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The web backend's API. Every call but login and signup carries the "Bearer" token; downloads
 * page through records changed after lastDate, and on the first sync (first = true) the records
 * the device already has (syncedIds) are left out.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("email") String email, @Field("password") String password);

    /**
     * Signup answers with the same LoginResponse type as login; farm_name is sent along with the
     * user's name, email and password.
     */
    @FormUrlEncoded
    @POST("signup")
    Call<LoginResponse> signup(@Field("name") String name, @Field("farm_name") String farmName, @Field("email") String email, @Field("password") String password);

    /**
     * Reads the farm account with only the Authorization header, and sends no body or query.
     */
    @GET("account")
    Call<FarmAccount> getFarmAccount(@Header("Authorization") String auth);

    /**
     * Refresh POSTs the current app settings as the body and gets back the FarmAccount, as
     * updateFarmAccount does with PUT on the same account path.
     */
    @POST("account/refresh")
    Call<FarmAccount> refreshAccount(@Header("Authorization") String auth, @Body AppSettings settings);

    @PUT("account")
    Call<FarmAccount> updateFarmAccount(@Header("Authorization") String auth, @Body AppSettings settings);

    /**
     * This pattern repeats for every upload below: the whole list is the request body, and the
     * reply is a list of SyncResult.
     */
    @POST("groups")
    Call<List<SyncResult>> uploadGroups(@Header("Authorization") String auth, @Body List<GroupDto> groups);

    @POST("breeds")
    Call<List<SyncResult>> uploadBreeds(@Header("Authorization") String auth, @Body List<BreedDto> breeds);

    @POST("cattle")
    Call<List<SyncResult>> uploadCattle(@Header("Authorization") String auth, @Body List<Cattle> cattle);

    @POST("milk")
    Call<List<SyncResult>> uploadMilk(@Header("Authorization") String auth, @Body List<MilkRecord> milk);

    /**
     * The element type of each list decides what is serialized into the body; here expense
     * categories are sent as UserAccount, and income categories below as Contact.
     */
    @POST("expense-categories")
    Call<List<SyncResult>> uploadExpenseCategories(@Header("Authorization") String auth, @Body List<UserAccount> categories);

    @POST("income-categories")
    Call<List<SyncResult>> uploadIncomeCategories(@Header("Authorization") String auth, @Body List<Contact> categories);

    @POST("incomes")
    Call<List<SyncResult>> uploadIncomes(@Header("Authorization") String auth, @Body List<MilkIncome> incomes);

    @POST("expenses")
    Call<List<SyncResult>> uploadExpenses(@Header("Authorization") String auth, @Body List<Expense> expenses);

    /**
     * Events are sent as ReproductionRecord lists, and mass events below as VaccinationRecord
     * lists.
     */
    @POST("events")
    Call<List<SyncResult>> uploadEvents(@Header("Authorization") String auth, @Body List<ReproductionRecord> events);

    @POST("mass-events")
    Call<List<SyncResult>> uploadMassEvents(@Header("Authorization") String auth, @Body List<VaccinationRecord> events);

    /**
     * This pattern repeats for every download below: first_open, synced_ids, last_date and
     * last_flag go into the query string, and Retrofit leaves out a String query parameter whose
     * value is null, while the boolean first is always sent as true or false.
     */
    @GET("groups")
    Call<GroupPage> getGroups(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                              @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @GET("breeds")
    Call<BreedPage> getBreeds(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                              @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @GET("cattle")
    Call<CattlePage> getCattle(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                               @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @GET("milk")
    Call<MilkPage> getMilk(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                           @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @GET("expense-categories")
    Call<ExpenseCategoryPage> getExpenseCategories(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                                                   @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @GET("income-categories")
    Call<IncomeCategoryPage> getIncomeCategories(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                                                 @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @GET("incomes")
    Call<IncomePage> getIncomes(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                                @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @GET("expenses")
    Call<ExpensePage> getExpenses(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                                  @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @GET("events")
    Call<EventPage> getEvents(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                              @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @GET("mass-events")
    Call<MassEventPage> getMassEvents(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime, @Query("synced_ids") String syncedIds,
                                      @Query("first") boolean first, @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    /**
     * Deletions are asked for with only the first-open time and the last_date and last_flag pair,
     * with no synced_ids or first flag.
     */
    @GET("deletions")
    Call<DeletedRecords> getDeletedRecords(@Header("Authorization") String auth, @Query("first_open") String firstOpenTime,
                                           @Query("last_date") String lastDate, @Query("last_flag") String lastFlag);

    @DELETE("cattle/{uid}")
    Call<CattleResponse> deleteCattle(@Header("Authorization") String auth, @Path("uid") String uid);

    /**
     * Milk deletion answers with DeleteRecordResponse, while cattle deletion answers with
     * CattleResponse.
     */
    @DELETE("milk/{uid}")
    Call<DeleteRecordResponse> deleteMilk(@Header("Authorization") String auth, @Path("uid") String uid);

    @Multipart
    @POST("cattle/picture")
    Call<ImageUploadResponse> uploadPicture(@Header("Authorization") String auth, @Part("record_id") RequestBody recordId, @Part MultipartBody.Part picture);
}
