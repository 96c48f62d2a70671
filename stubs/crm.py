#!/usr/bin/env python3
"""Stand-in for the CRM and its sign-in, which cannot be had here. It is not the real CRM.

Serves, on localhost (port 8086, or CRM_PORT), what the upload screen calls:
  POST /common/oauth2/token               a password-grant form: answers a new access_token.
  GET  /api/data/v9.1/msdyn_workorders    with an issued token: the work orders that match the
                                          OData $filter (eq and ne with quoted strings, numbers and
                                          null; and, or, parentheses), as {"value": [...]}.
  POST /api/data/v9.1/elgi_SReport        with an issued token: stores the report and answers
                                          {"outparam": "Success"} when its Header names an open
                                          work order.
Work orders come from crm-data.json beside this file; their owners are the back-end stand-in's users.
"""
import json
import os
import re
import secrets
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "crm-data.json")))
OPEN = set(DATA["open_statuscodes"])
tokens = set()
reports = []

TOKEN = re.compile(r"\s*(?:(\()|(\))|'((?:[^']|'')*)'|(-?\d+(?:\.\d+)?)|([A-Za-z_][A-Za-z0-9_]*))")


def tokenize(text):
    position, tokens_found = 0, []
    while text[position:].strip():
        match = TOKEN.match(text, position)
        if not match:
            raise ValueError("bad filter at " + text[position:])
        opening, closing, string, number, word = match.groups()
        if opening or closing:
            tokens_found.append(("punct", opening or closing))
        elif string is not None:
            tokens_found.append(("value", string.replace("''", "'")))
        elif number is not None:
            tokens_found.append(("value", float(number) if "." in number else int(number)))
        elif word == "null":
            tokens_found.append(("value", None))
        else:
            tokens_found.append(("word", word))
        position = match.end()
    return tokens_found


class Filter:
    """Parses a $filter into a function of a work order."""

    def __init__(self, text):
        self.tokens, self.position = tokenize(text), 0
        self.test = self.either()
        if self.position != len(self.tokens):
            raise ValueError("unexpected " + str(self.tokens[self.position]))

    def peek(self, kind, text=None):
        if self.position < len(self.tokens):
            token = self.tokens[self.position]
            if token[0] == kind and (text is None or token[1] == text):
                return token
        return None

    def take(self, kind, text=None):
        token = self.peek(kind, text)
        if token is None:
            raise ValueError("expected %s %s" % (kind, text or ""))
        self.position += 1
        return token[1]

    def either(self):
        tests = [self.both()]
        while self.peek("word", "or"):
            self.position += 1
            tests.append(self.both())
        return lambda row: any(test(row) for test in tests)

    def both(self):
        tests = [self.single()]
        while self.peek("word", "and"):
            self.position += 1
            tests.append(self.single())
        return lambda row: all(test(row) for test in tests)

    def single(self):
        if self.peek("punct", "("):
            self.position += 1
            test = self.either()
            self.take("punct", ")")
            return test
        field, operator, value = self.take("word"), self.take("word"), self.take("value")
        if operator == "eq":
            return lambda row: row.get(field) == value
        if operator == "ne":
            return lambda row: row.get(field) != value
        raise ValueError("unknown operator " + operator)


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body):
        payload = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def signed_in(self):
        if self.headers.get("Authorization") in tokens:
            return True
        self.answer(401, {"error": "invalid_token"})
        return False

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != "/api/data/v9.1/msdyn_workorders":
            return self.answer(404, {"error": "not found"})
        if not self.signed_in():
            return
        query = parse_qs(url.query)
        try:
            test = Filter(query["$filter"][0]).test if "$filter" in query else (lambda row: True)
        except ValueError as error:
            return self.answer(400, {"error": str(error)})
        rows = [row for row in DATA["workorders"] if test(row)]
        if "$select" in query:
            fields = query["$select"][0].split(",")
            rows = [{field: row.get(field) for field in fields} for row in rows]
        self.answer(200, {"value": rows})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        if self.path == "/common/oauth2/token":
            if parse_qs(body).get("grant_type") != ["password"]:
                return self.answer(400, {"error": "unsupported_grant_type"})
            token = secrets.token_hex(16)
            tokens.add(token)
            return self.answer(200, {"token_type": "Bearer", "access_token": token})
        if self.path != "/api/data/v9.1/elgi_SReport":
            return self.answer(404, {"error": "not found"})
        if not self.signed_in():
            return
        try:
            header = json.loads(json.loads(body)["Header"])
        except (ValueError, KeyError, TypeError):
            return self.answer(400, {"outparam": "Header missing"})
        number = header.get("msdyn_name") or header.get("elgi_calltrackingnumber")
        if not any(row["msdyn_name"] == number and row["statuscode"] in OPEN for row in DATA["workorders"]):
            return self.answer(200, {"outparam": "No open work order " + str(number)})
        reports.append(json.loads(body))
        print("Service report stored for %s (%d so far)" % (number, len(reports)), flush=True)
        self.answer(200, {"outparam": "Success"})


if __name__ == "__main__":
    port = int(os.environ.get("CRM_PORT", "8086"))
    print("CRM stand-in listening on http://localhost:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
