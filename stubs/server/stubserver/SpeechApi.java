package stubserver;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the speech-recognition service the sight-singing pages ask whether a recording is
 * singing (Config.SPEECH_TOKEN_URL and Config.SPEECH_URL, which point here in a run; part of
 * {@link StubServer}). A recogniser is not rebuilt: {@code speech/token} hands out an access
 * token for a client-credentials grant, and {@code speech/pro_api} answers a recording sent with
 * such a token with the transcript a test set ({@link StubServer#setSpeechTranscript}); with none
 * set, it answers that nothing was recognised, so no recording is judged. Both answer in the
 * service's own shape, outside the envelope.
 */
final class SpeechApi {
    private SpeechApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("POST", "speech/token", false, req -> {
            if (!"client_credentials".equals(req.form().get("grant_type"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("error", "unsupported_grant_type");
                m.put("error_description", "The authorization grant type is not supported");
                return new StubServer.RawAnswer(400, m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("access_token", d.newSpeechToken());
            m.put("expires_in", 2592000);
            return new StubServer.RawAnswer(200, m);
        });
        s.route("POST", "speech/pro_api", false, req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            String transcript = d.speechTranscript();
            if (!d.isSpeechToken(req.q("token"))) {
                m.put("err_no", 3302);
                m.put("err_msg", "authentication failed.");
            } else if (req.body.length == 0) {
                m.put("err_no", 3300);
                m.put("err_msg", "speech data is empty.");
            } else if (transcript == null) {
                m.put("err_no", 3301);
                m.put("err_msg", "speech quality error.");
            } else {
                // The recording's bytes are never decoded: any non-empty body sent with a valid
                // token gets the same transcript a test set, where a real recogniser transcribes
                // the audio it is sent.
                m.put("err_no", 0);
                m.put("err_msg", "success.");
                m.put("result", Arrays.asList(transcript));
            }
            return new StubServer.RawAnswer(200, m);
        });
    }
}
