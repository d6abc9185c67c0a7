#!/usr/bin/env python3
"""Stand-in for the trace archive CGI (trace.cgi), which can't be had here.

Serves the FASTA records of the files found in a folder (--dir, read again at each request).
A record is known by the trace number of its header: the last "|" part of the first word,
without a leading "TI" (">gnl|ti|77018899 ...", ">TI77018899" and ">77018899" all give 77018899).
The tools reach it through tracearchive.url in resource/net/services.properties.

  GET ?cmd=raw&query=retrieve fasta NUMBER   the FASTA record, or nothing when not found.
"""
import argparse
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


def trace_number(header):
    word = header[1:].split()[0] if header[1:].split() else ""
    word = word.split("|")[-1]
    return word[2:] if word.startswith("TI") else word


def read_records(folder):
    records = {}
    for name in sorted(os.listdir(folder)):
        path = os.path.join(folder, name)
        if not os.path.isfile(path):
            continue
        key = None
        with open(path, encoding="utf-8", errors="replace") as f:
            for line in f:
                line = line.rstrip("\r\n")
                if line.startswith(">"):
                    key = trace_number(line)
                    records.setdefault(key, []).append(line)
                elif key is not None and line:
                    records[key].append(line)
    return records


class Handler(BaseHTTPRequestHandler):
    folder = "."

    def do_GET(self):
        params = parse_qs(urlparse(self.path).query)
        lines = []
        words = params.get("query", [""])[0].split()
        if params.get("cmd", [""])[0] == "raw" and words[:2] == ["retrieve", "fasta"] and len(words) == 3:
            lines = read_records(self.folder).get(words[2], [])
        body = "".join(l + "\n" for l in lines).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    p = argparse.ArgumentParser()
    p.add_argument("--port", type=int, default=18363)
    p.add_argument("--dir", required=True)
    a = p.parse_args()
    os.makedirs(a.dir, exist_ok=True)
    Handler.folder = a.dir
    ThreadingHTTPServer(("127.0.0.1", a.port), Handler).serve_forever()
