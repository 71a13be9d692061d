// Stand-in for the device's credential service as the served credentials library reaches it (its
// class of this name hands requests to Android's credential service, which this runtime only fakes:
// a request there never answers). There is no account picker or Google account here: a request for
// Sign in with Google answers the Google ID-token credential of one made-up account, whose token is
// an unsigned JWT (base64url header.payload.signature, the signature empty) with the OpenID claims
// of that account, the request's client id as audience and its nonce; other requests find no
// credential. It creates and stores none.
package androidx.credentials

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.util.Base64
import java.util.concurrent.Executor

class CredentialProviderFrameworkImpl(context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onGetCredential(context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
                                 callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>) {
        val google = request.credentialOptions.filterIsInstance<GetSignInWithGoogleOption>().firstOrNull()
            ?: return executor.execute { callback.onError(NoCredentialException("No credential for this request on this device")) }
        val claims = JSONObject().put("sub", SUBJECT).put("email", EMAIL).put("name", "$GIVEN_NAME $FAMILY_NAME")
            .put("given_name", GIVEN_NAME).put("family_name", FAMILY_NAME).put("aud", google.serverClientId).put("nonce", google.nonce)
        val idToken = listOf(JSONObject().put("alg", "none").put("typ", "JWT"), claims)
            .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toString().toByteArray()) }
        val credential = GoogleIdTokenCredential.Builder().setId(EMAIL).setIdToken(idToken).setDisplayName("$GIVEN_NAME $FAMILY_NAME")
            .setGivenName(GIVEN_NAME).setFamilyName(FAMILY_NAME).build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
                                    callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("No credential provider on this device")) }
    }

    override fun onClearCredential(request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
                                   callback: CredentialManagerCallback<Void?, ClearCredentialException>) {
        executor.execute { callback.onResult(null) }
    }

    companion object {
        /** The made-up Google account on this device. */
        const val EMAIL = "ola.nord@example.com"
        const val GIVEN_NAME = "Ola"
        const val FAMILY_NAME = "Nord"
        private const val SUBJECT = "104817263500918273645"
    }
}
