#!/usr/bin/env python3
"""Stand-in for the entry service (getentry), which can't be had here.

Serves the flat-file records of the files found in a folder (--dir, read again at each request):
every record from LOCUS to "//" is known by its ACCESSION and by its VERSION name.
The tools reach it through getentry.url in resource/net/services.properties.

  POST body or GET query: [database=ddbj|wgs|ver_ddbj]&accession_number=ID[&format=fasta]
  POST (ddbj.util.net.GetEntry, GetEntrySequenceRetriever): the record as plain text, or nothing
       when not found; with format=fasta: ">ddbj|VERSION DEFINITION" and the sequence.
  GET  (tsunami.util.net.GetEntry / GetVersion): an HTML page with the record inside <PRE> ... </PRE>, or
       "Can't find your query." when not found.
"""
import argparse
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


def read_records(folder):
    records = {}
    for name in sorted(os.listdir(folder)):
        path = os.path.join(folder, name)
        if not os.path.isfile(path):
            continue
        with open(path, encoding="utf-8", errors="replace") as f:
            lines = []
            for line in f:
                line = line.rstrip("\r\n")
                if line.startswith("LOCUS"):
                    lines = [line]
                elif lines:
                    lines.append(line)
                    if line == "//":
                        add_record(records, lines)
                        lines = []
    return records


def add_record(records, lines):
    for line in lines:
        words = line.split()
        if len(words) > 1 and words[0] in ("ACCESSION", "VERSION"):
            records.setdefault(words[1], lines)


def fasta(lines):
    version, definition, seq, in_seq = None, "", [], False
    for line in lines:
        if line.startswith("VERSION"):
            version = line.split()[1]
        elif line.startswith("ACCESSION") and version is None:
            version = line.split()[1]
        elif line.startswith("DEFINITION"):
            definition = line[len("DEFINITION"):].strip()
        elif line.startswith("ORIGIN"):
            in_seq = True
        elif in_seq and line != "//":
            seq.append("".join(c for c in line if c.isalpha()))
    bases = "".join(seq)
    out = [">ddbj|%s %s" % (version, definition)]
    out += [bases[i:i + 60] for i in range(0, len(bases), 60)]
    return out


class Handler(BaseHTTPRequestHandler):
    folder = "."

    def answer(self, params, html):
        acc = params.get("accession_number", [""])[0]
        lines = read_records(self.folder).get(acc)
        if lines is not None and params.get("format", [""])[0] == "fasta":
            lines = fasta(lines)
        if html:
            lines = ["<HTML><BODY>", "<PRE>"] + (lines or ["Can't find your query."]) + ["</PRE>", "</BODY></HTML>"]
        body = "".join(l + "\n" for l in (lines or [])).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/html" if html else "text/plain")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer(parse_qs(urlparse(self.path).query), True)

    def do_POST(self):
        n = int(self.headers.get("Content-Length", "0"))
        self.answer(parse_qs(self.rfile.read(n).decode("utf-8")), False)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    p = argparse.ArgumentParser()
    p.add_argument("--port", type=int, default=18361)
    p.add_argument("--dir", required=True)
    a = p.parse_args()
    os.makedirs(a.dir, exist_ok=True)
    Handler.folder = a.dir
    ThreadingHTTPServer(("127.0.0.1", a.port), Handler).serve_forever()
