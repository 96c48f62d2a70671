#!/usr/bin/env python3
"""Stand-in for the app's back end, which cannot be had here. It is not the real server.

Serves, on localhost (port 8085, or BACKEND_PORT), what the app calls under app_url:
  POST /authenticate          form username, otp: sends an OTP (printed here, where the SMS would
                              carry it) with the template sync lists, or checks the OTP and answers
                              the user's details; either way with a new token.
  POST /servicereport-headers JSON holding "token": stores the report when the token was issued here.
Users and the template lists come from backend-data.json beside this file.
"""
import json
import os
import secrets
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "backend-data.json")))
USERS = {user["username"]: user for user in DATA["users"]}
otps = {}      # username -> the OTP last sent
tokens = set()  # every token issued
reports = []   # the report headers received


def new_token():
    token = secrets.token_hex(16)
    tokens.add(token)
    return token


def authenticate(form):
    username = form.get("username", [""])[0]
    otp = form.get("otp", [""])[0]
    user = USERS.get(username)
    if user is None:
        return {"status_code": "200", "token": None}
    if not otp:
        otps[username] = "%06d" % secrets.randbelow(1000000)
        print("OTP for %s: %s" % (username, otps[username]), flush=True)
        mapping = {key: DATA[key] for key in ("templates", "tasks", "mapping")}
        return {"status_code": "200", "token": new_token(), "crmmappinglist": mapping}
    if otps.get(username) != otp:
        return {"status_code": "200", "token": None}
    del otps[username]
    return {"status_code": "200", "token": new_token(), "contact_id": user["contact_id"], "name": user["name"],
            "adx_identity_username": user["username"], "country": user["country"]}


def report_headers(report):
    if report.get("token") not in tokens:
        return {"status_code": "401", "message": "token not issued here"}
    reports.append(report)
    print("Report header received for %s (%d so far)" % (report.get("elgi_calltrackingnumber"), len(reports)), flush=True)
    return {"status_code": "200"}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        try:
            if self.path == "/authenticate":
                answer = authenticate(parse_qs(body, keep_blank_values=True))
            elif self.path == "/servicereport-headers":
                answer = report_headers(json.loads(body))
            else:
                return self.send_error(404)
        except ValueError:
            return self.send_error(400)
        payload = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == "__main__":
    port = int(os.environ.get("BACKEND_PORT", "8085"))
    print("Back-end stand-in listening on http://localhost:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
