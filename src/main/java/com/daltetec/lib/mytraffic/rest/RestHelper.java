/*
 * Performs one OAuth-signed REST call and returns the body as RestResponse. exchangeWithAuth
 * builds a signpost consumer that signs into the query string and attaches the logged-in user's
 * token when allowed. It then signs a RestRequest holding the URL and method and sends the signed
 * URL through a fresh RestTemplateClient. When responseType is given, the client's JSON converter
 * reads RestResponse parameterised by that class.
 */
package com.daltetec.lib.mytraffic.rest;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestClientException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.signature.QueryStringSigningStrategy;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.mytraffic.entity.EntityInterface;
import com.daltetec.lib.mytraffic.entity.RestResponse;
import com.daltetec.lib.incident.DesCipher;
import com.daltetec.lib.incident.TNLog;

public final class RestHelper {
    public static <T extends EntityInterface> RestResponse<T> exchange(String url, HttpMethod method, Object requestBody, Class<?> responseType) {
        return exchangeWithAuth(url, method, requestBody, responseType, true);
    }

    /**
     * T comes from the caller and is not checked at runtime against responseType, since the body
     * is read as raw RestResponse. A null return comes from a method value with no case below, or
     * from a signed URL that fails URI parsing.
     */
    public static <T extends EntityInterface> RestResponse<T> exchangeWithAuth(String url, HttpMethod method, Object requestBody, Class<?> responseType, boolean withAuth) {
        OAuthConsumer mClient = null;
        RestTemplateClient restTemplate = null;
        RestRequest mRestRequest = null;
        String mUrl = null;
        RestResponse<T> response = null;
        mClient = new DefaultOAuthConsumer(AppConfig.getInstance().getFaireX(), DesCipher.deobfuscateToken());
        mClient.setSigningStrategy(new QueryStringSigningStrategy());
        // The user token goes on only if withAuth is true, the session exists, the user is logged
        // in and the token is non-null, and its secret is empty. Otherwise the URL is signed with
        // the consumer credentials alone.
        if (withAuth && !UserSession.isUninitialized() && UserSession.getInstance().isLoggedIn()) {
            if (UserSession.getInstance().getAuthToken().getToken() != null)
                mClient.setTokenWithSecret(UserSession.getInstance().getAuthToken().getToken(), "");
        }
        // A new client per call keeps the entity type set below from carrying over into other
        // calls.
        restTemplate = new RestTemplateClient();
        restTemplate.setRequestFactory(new SimpleClientHttpRequestFactory());
        mRestRequest = new RestRequest();
        mRestRequest.url = url;
        mRestRequest.httpMethod = method;
        try {
            // sign writes the signed URL back into mRestRequest through setRequestUrl, and
            // getRequestUrl reads it out. Each signpost failure becomes RestClientException
            // carrying only e.toString(), not the cause.
            mUrl = mClient.sign(mRestRequest).getRequestUrl();
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
            throw  new RestClientException(e.toString());
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
            throw  new RestClientException(e.toString());
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
            throw  new RestClientException(e.toString());
        }
        // the signed URL carries the OAuth parameters, so only the unsigned one is logged
        TNLog.info("REST URL CALLED::" + url);

        switch (method) {

            case GET:
                // Without responseType the converter's entityType stays null and the body is read
                // as a plain RestResponse.
                if(responseType != null) {
                    restTemplate.setJsonEntityType(responseType);
                }
                response = restTemplate.getForObject(mUrl, RestResponse.class);
                break;
            case POST:
                if(responseType != null) {
                    restTemplate.setJsonEntityType(responseType);
                }
                response = restTemplate.postForObject(mUrl, requestBody, RestResponse.class);
                break;
            case PUT:
                if(responseType != null) {
                    restTemplate.setJsonEntityType(responseType);
                }
                response = restTemplate.putForObject(mUrl, requestBody, RestResponse.class);
                break;
            case DELETE:
                if(responseType != null) {
                    restTemplate.setJsonEntityType(responseType);
                }
                response = restTemplate.deleteForObject(mUrl, requestBody, RestResponse.class);
                break;
        }

        return response;
    }
}
