package mobility;

import org.json.JSONObject;

/** One endpoint of the stand-in mobility service: POST /<Name> with a JSON body, answered with a JSON object. */
interface Endpoint {
    /**
     * @param body the request body
     * @param user the signed-in user that owns the request's TOKEN (null for /Login, which needs no token)
     */
    JSONObject handle(JSONObject body, JSONObject user) throws Exception;
}
