/*
 * Declares the REST endpoints that Retrofit turns into Call objects. Each path has no leading
 * slash, so it resolves under the base URL's path, which ApiHolder requires to end in "/". Every
 * method sends "Accept: application/json". Response bodies are decoded by the Gson converter into
 * the declared type. Request bodies arrive as ready-made RequestBody values, so they bypass the
 * converter. Paged endpoints take a page query. Endpoints that return no body use Unit, and a null
 * @Query value is left out of the URL.
 */
package app.remote.api;

import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.ArticleWithBlocks;
import com.fensanix.metbugat.data.CardPaymentResponse;
import com.fensanix.metbugat.data.Category;
import com.fensanix.metbugat.data.Charge;
import com.fensanix.metbugat.data.Declaration;
import com.fensanix.metbugat.data.DeclarationWithBlocks;
import com.fensanix.metbugat.data.Organisation;
import com.fensanix.metbugat.data.Pagination;
import com.fensanix.metbugat.data.PaymentMethod;
import com.fensanix.metbugat.data.PdfFile;
import com.fensanix.metbugat.data.Publication;
import com.fensanix.metbugat.data.Tariff;
import com.fensanix.metbugat.data.Transaction;
import com.fensanix.metbugat.data.UserCredentials;

import java.util.List;

import okhttp3.RequestBody;

import kotlin.Unit;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    @GET("api/v1/payments/methods")
    @Headers("Accept: application/json")
    Call<List<PaymentMethod>> getPaymentMethods();

    /**
     * Returns Unit, the body-less type that EmptyResponseCallback handles.
     */
    @POST("api/v1/charges/{id}")
    @Headers("Accept: application/json")
    Call<Unit> payCharge(
            @Path("id") long chargeId,
            @Body RequestBody body
    );

    // Tariffs
    @GET("api/v1/tariffs")
    @Headers("Accept: application/json")
    Call<List<Tariff>> getTariffs();

    // Payments
    @Headers("Accept: application/json")
    @POST("api/v1/payments")
    Call<Charge> createPayment(@Body RequestBody body);
    /**
     * createCharge posts to the same URL as createPayment and differs only in decoding the
     * response as CardPaymentResponse.
     */
    @Headers("Accept: application/json")
    @POST("api/v1/payments")
    Call<CardPaymentResponse> createCharge(@Body RequestBody body);

    /**
     * requestCode and verifyCode both decode their responses as UserCredentials.
     */
    @Headers("Accept: application/json")
    @POST("api/v1/accounts")
    Call<UserCredentials> requestCode(@Body RequestBody body);

    /**
     * verifyCode adds "/verify" to the accounts path. The caller builds the body.
     */
    @Headers("Accept: application/json")
    @POST("api/v1/accounts/verify")
    Call<UserCredentials> verifyCode(@Body RequestBody body);

    /**
     * PATCH goes to users/me, while getUser reads api/v1/user. ApiHolder.updateUserOrganisation
     * uses this call.
     */
    @PATCH("api/v1/users/me")
    @Headers("Accept: application/json")
    Call<UserCredentials> updateCurrentUser(@Body RequestBody body);

    // Current user
    @GET("api/v1/user")
    @Headers("Accept: application/json")
    Call<UserCredentials> getUser();
    // Organisations
    @GET("api/v1/organisations")
    @Headers("Accept: application/json")
    Call<Pagination<Organisation>> searchOrganisations(
            @Query("search") String query,
            @Query("province") String province,
            @Query("page") int page
    );
    // Publications
    @GET("api/v1/publications")
    @Headers("Accept: application/json")
    Call<List<Publication>> getPublications(@Query("type") String type);

    /**
     * The long id replaces {id}. Example: 12 gives api/v1/publications/12.
     */
    @GET("api/v1/publications/{id}")
    @Headers("Accept: application/json")
    Call<Publication> getPublication(@Path("id") long publicationId);
    /**
     * Example: id 12, page 3 gives api/v1/publications/12/publishes?page=3.
     */
    @GET("api/v1/publications/{id}/publishes")
    @Headers("Accept: application/json")
    Call<Pagination<PdfFile>> getPublicationPublishes(
            @Path("id") long publicationId,
            @Query("page") int page
    );
    /**
     * The whole category list comes back as a plain List, with no pagination.
     */
    @GET("api/v1/publications/{id}/categories")
    @Headers("Accept: application/json")
    Call<List<Category>> getPublicationCategories(
            @Path("id") long publicationId
    );
    /**
     * This endpoint is shared with getCategoryArticles, which adds a category filter.
     */
    @GET("api/v1/publications/{id}/articles")
    @Headers("Accept: application/json")
    Call<Pagination<Article>> getPublicationArticles(
            @Path("id") long publicationId,
            @Query("page") int page
    );
    /**
     * Example: publicationId 5, categoryId 7, page 2 gives
     * api/v1/publications/5/articles?category=7&page=2.
     */
    @GET("api/v1/publications/{id}/articles")
    @Headers("Accept: application/json")
    Call<Pagination<Article>> getCategoryArticles(
            @Path("id") long publicationId,
            @Query("category") long categoryId,
            @Query("page") int page
    );

    /**
     * The publication id goes in the query string, not in a body. Unit marks the empty reply.
     */
    @Headers("Accept: application/json")
    @POST("api/v1/follow")
    Call<Unit> followPublication(
            @Query("publication_id") long publicationId
    );

    /**
     * The DELETE carries the same publication_id query as followPublication.
     */
    @DELETE("api/v1/unfollow")
    @Headers("Accept: application/json")
    Call<Unit> unfollowPublication(
            @Query("publication_id") long publicationId
    );

    // Articles
    @GET("api/v1/articles/{id}")
    @Headers("Accept: application/json")
    Call<ArticleWithBlocks> getArticle(@Path("id") long articleId);

    // Declarations
    @GET("api/v1/declarations/{id}")
    @Headers("Accept: application/json")
    Call<DeclarationWithBlocks> getDeclaration(@Path("id") long declarationId);

    // Categories
    @GET("api/v1/categories")
    @Headers("Accept: application/json")
    Call<List<Category>> getCategories();

    /**
     * This is not the same endpoint as getCategoryArticles: the category id is in the path here.
     */
    @GET("api/v1/categories/{id}/articles")
    @Headers("Accept: application/json")
    Call<Pagination<Article>> getCategoryArticlesPage(
            @Path("id") long categoryId,
            @Query("page") int page
    );

    /**
     * Declarations come one page at a time, like articles, wrapped in Pagination.
     */
    @GET("api/v1/categories/{id}/declarations")
    @Headers("Accept: application/json")
    Call<Pagination<Declaration>> getCategoryDeclarations(
            @Path("id") long categoryId,
            @Query("page") int page
    );

    // Feed
    @GET("api/v1/feed")
    @Headers("Accept: application/json")
    Call<Pagination<Article>> getFeed(@Query("page") int page);

    /**
     * The following feed has its own path but pages with the same page query as getFeed.
     */
    @GET("api/v1/following/feed")
    @Headers("Accept: application/json")
    Call<Pagination<Article>> getFollowingFeed(@Query("page") int page);

    // Transactions
    @GET("api/v1/transactions")
    @Headers("Accept: application/json")
    Call<Pagination<Transaction>> getTransactions(@Query("page") int page);

    // Following publications
    @GET("api/v1/following")
    @Headers("Accept: application/json")
    Call<List<Publication>> getFollowing();
}
