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

import p.d0;

import app.net.annotations.a;
import app.net.annotations.e;
import app.net.annotations.i;
import app.net.annotations.k_2;
import app.net.annotations.l_2;
import app.net.annotations.p_2;
import app.net.annotations.q_2;

/**
 * Every endpoint asks for JSON. Paths are relative to the base URL, which must end in "/".
 */
public interface ApiService {
    @e("api/v1/payments/methods")
    @i("Accept: application/json")
    r.b<List<PaymentMethod>> getPaymentMethods();

    /**
     * Returns n.l_2, the body-less type that EmptyResponseCallback handles.
     */
    @l_2("api/v1/charges/{id}")
    @i("Accept: application/json")
    r.b<n.l_2> payCharge(
            @p_2("id") long chargeId,
            @a d0 body
    );

    // Tariffs
    @e("api/v1/tariffs")
    @i("Accept: application/json")
    r.b<List<Tariff>> getTariffs();

    // Payments
    @i("Accept: application/json")
    @l_2("api/v1/payments")
    r.b<Charge> createPayment(@a d0 body);
    /**
     * This uses the same path as createPayment; only the expected response type differs, so the
     * reply must fit the method called.
     */
    @i("Accept: application/json")
    @l_2("api/v1/payments")
    r.b<CardPaymentResponse> createCharge(@a d0 body);

    @i("Accept: application/json")
    @l_2("api/v1/accounts")
    r.b<UserCredentials> createAccount(@a d0 body);

    @i("Accept: application/json")
    @l_2("api/v1/accounts/verify")
    r.b<UserCredentials> verifyAccount(@a d0 body);

    /**
     * The body for this call is built by ApiHolder.updateUserOrganisation.
     */
    @k_2("api/v1/users/me")
    @i("Accept: application/json")
    r.b<UserCredentials> updateCurrentUser(@a d0 body);

    // Current user
    @e("api/v1/user")
    @i("Accept: application/json")
    r.b<UserCredentials> getUser();
    // Organisations
    @e("api/v1/organisations")
    @i("Accept: application/json")
    r.b<Pagination<Organisation>> searchOrganisations(
            @q_2("search") String query,
            @q_2("province") String province,
            @q_2("page") int page
    );
    // Publications
    @e("api/v1/publications")
    @i("Accept: application/json")
    r.b<List<Publication>> getPublications(@q_2("type") String type);

    @e("api/v1/publications/{id}")
    @i("Accept: application/json")
    r.b<Publication> getPublication(@p_2("id") long publicationId);
    @e("api/v1/publications/{id}/publishes")
    @i("Accept: application/json")
    r.b<Pagination<PdfFile>> getPublicationPublishes(
            @p_2("id") long publicationId,
            @q_2("page") int page
    );
    @e("api/v1/publications/{id}/categories")
    @i("Accept: application/json")
    r.b<List<Category>> getPublicationCategories(
            @p_2("id") long publicationId
    );
    @e("api/v1/publications/{id}/articles")
    @i("Accept: application/json")
    r.b<Pagination<Article>> getPublicationArticles(
            @p_2("id") long publicationId,
            @q_2("page") int page
    );
    /**
     * This uses the same path as getPublicationArticles and adds only the category query
     * parameter.
     */
    @e("api/v1/publications/{id}/articles")
    @i("Accept: application/json")
    r.b<Pagination<Article>> getCategoryArticles(
            @p_2("id") long publicationId,
            @q_2("category") long categoryId,
            @q_2("page") int page
    );

    /**
     * publication_id goes in the query string, not the body.
     */
    @i("Accept: application/json")
    @l_2("api/v1/follow")
    r.b<n.l_2> followPublication(
            @q_2("publication_id") long publicationId
    );

    /**
     * Takes the same publication_id query as followPublication but a different request annotation.
     */
    @r.m0.b("api/v1/unfollow")
    @i("Accept: application/json")
    r.b<n.l_2> unfollowPublication(
            @q_2("publication_id") long publicationId
    );

    // Articles
    @e("api/v1/articles/{id}")
    @i("Accept: application/json")
    r.b<ArticleWithBlocks> getArticle(@p_2("id") long articleId);

    // Declarations
    @e("api/v1/declarations/{id}")
    @i("Accept: application/json")
    r.b<DeclarationWithBlocks> getDeclaration(@p_2("id") long declarationId);

    // Categories
    @e("api/v1/categories")
    @i("Accept: application/json")
    r.b<List<Category>> getCategories();

    /**
     * Keyed by category id in the path, unlike getCategoryArticles, which is keyed by publication
     * id.
     */
    @e("api/v1/categories/{id}/articles")
    @i("Accept: application/json")
    r.b<Pagination<Article>> getCategoryArticlesPage(
            @p_2("id") long categoryId,
            @q_2("page") int page
    );

    @e("api/v1/categories/{id}/declarations")
    @i("Accept: application/json")
    r.b<Pagination<Declaration>> getCategoryDeclarations(
            @p_2("id") long categoryId,
            @q_2("page") int page
    );

    // Feed
    @e("api/v1/feed")
    @i("Accept: application/json")
    r.b<Pagination<Article>> getFeed(@q_2("page") int page);

    @e("api/v1/following/feed")
    @i("Accept: application/json")
    r.b<Pagination<Article>> getFollowingFeed(@q_2("page") int page);

    // Transactions
    @e("api/v1/transactions")
    @i("Accept: application/json")
    r.b<Pagination<Transaction>> getTransactions(@q_2("page") int page);

    // Following publications
    @e("api/v1/following")
    @i("Accept: application/json")
    r.b<List<Publication>> getFollowing();
}
