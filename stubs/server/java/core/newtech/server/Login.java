// Part of the REST stand-in (see RestServer): login by mobile number and OTP.
package core.newtech.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

class Login {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(RestServer server) {
        // A new OTP for a known number; "Not register." with the same nine keys for any other.
        server.on("/CORE/api/otp", request -> {
            String mobile = request.q("smobileno");
            JsonArray users = server.where("users", "MOBILENO", mobile);
            JsonObject reply = new JsonObject();
            JsonObject user = users.size() == 0 || mobile.isEmpty() ? new JsonObject() : users.get(0).getAsJsonObject();
            String otp = "";
            if (user.size() > 0) {
                otp = String.valueOf(1000 + RANDOM.nextInt(9000));
                // The issued OTPs are kept in the table "otps", the number's last one first.
                JsonObject row = new JsonObject();
                row.addProperty("mobile", mobile);
                row.addProperty("otp", otp);
                server.table("otps").add(row);
            }
            reply.addProperty("result", user.size() > 0 ? "OTP sent." : "Not register.");
            reply.addProperty("otpno", otp);
            reply.addProperty("cust_id", RestServer.str(user, "PCODE"));
            reply.addProperty("cust_address", RestServer.str(user, "PADDRESS"));
            reply.addProperty("cust_name", RestServer.str(user, "PNAME"));
            reply.addProperty("brcode", RestServer.str(user, "BRCODE"));
            reply.addProperty("brname", RestServer.str(user, "BRNAME"));
            reply.addProperty("Ftype", RestServer.str(user, "FTYPE"));
            reply.addProperty("plocat", RestServer.str(user, "plocat"));
            JsonArray list = new JsonArray();
            list.add(reply);
            return list;
        });
        // Checks the OTP last issued to that number.
        server.on("/CORE/api/otpverify", request -> {
            JsonObject body = request.json();
            JsonArray otps = server.where("otps", "mobile", RestServer.str(body, "smobileno"));
            boolean match = otps.size() > 0 && RestServer.str(otps.get(otps.size() - 1).getAsJsonObject(), "otp").equals(RestServer.str(body, "otpno"));
            return RestServer.result(match ? "Match" : "Not match");
        });
    }
}
