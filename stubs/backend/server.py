#!/usr/bin/env python3
# Stands in for the app's PHP backend (http://backend.example/tchad/NEW/) and the RSS news host
# (http://www.france24.com/fr/afrique/rss). Python 3 stdlib only. Answers from the data file given
# on the command line; every change (likes, added images, new places) is kept in memory only,
# added images in a temporary folder.
# Usage: python3 stubs/backend/server.py DATA.json [--port 80] [--host 127.0.0.1]
import argparse, email.parser, email.policy, json, os, re, shutil, signal, sys, tempfile, threading, uuid
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape, quoteattr

BASE = "/tchad/NEW/"
IMAGE_URL = "http://backend.example/tchad/NEW/images/"
# Path name of each list script -> the section name the app sends and the JSON list key.
SECTIONS = {"hotel": "Hotel", "service": "Service", "education": "Education",
            "restaurant": "Restaurant", "commerce": "Commerce", "sortir": "Sortir"}
FIELDS = ["nom", "adresse", "description", "proximite", "prix", "url_web", "mail", "semaine",
          "midi", "soir", "telephone"]

data, lock, image_dir = None, threading.Lock(), None


def find_place(section, place_id):
    for places in data["places"].get(section, {}).values():
        for place in places:
            if place["id"] == place_id:
                return place
    return None


def store_image(files):
    """Writes the uploadFile part to the image folder and returns its URL, or None without one."""
    if "uploadFile" not in files:
        return None
    name = uuid.uuid4().hex + ".jpg"
    with open(os.path.join(image_dir, name), "wb") as f:
        f.write(files["uploadFile"])
    return IMAGE_URL + name


def rss():
    items = []
    for n in data.get("news", []):
        parts = ["<title>%s</title>" % escape(n.get("title", "")),
                 "<link>%s</link>" % escape(n.get("link", "")),
                 "<description>%s</description>" % escape(n.get("description", ""))]
        if n.get("category"):
            parts.append("<category>%s</category>" % escape(n["category"]))
        if n.get("source"):
            parts.append("<source url=%s>%s</source>" % (quoteattr("http://www.france24.com/fr/afrique/rss"), escape(n["source"])))
        if n.get("enclosure"):
            parts.append('<enclosure url=%s length="0" type="image/jpeg"/>' % quoteattr(n["enclosure"]))
        items.append("<item>%s</item>" % "".join(parts))
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<rss version="2.0"><channel>'
            "<title>Afrique</title><link>http://www.france24.com/fr/afrique/</link>"
            "<description>Actualités Afrique</description>%s</channel></rss>\n" % "".join(items))


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = (json.dumps(body, ensure_ascii=False) if ctype.startswith("application/json") else body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def path_only(self):
        return re.sub("/+", "/", urllib.parse.urlsplit(self.path).path)

    def form(self):
        """Returns (fields, files) of an urlencoded or multipart body."""
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
            fields, files = {}, {}
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                payload = part.get_payload(decode=True) or b""
                if part.get_filename() is not None:
                    files[name] = payload
                else:
                    fields[name] = payload.decode(part.get_content_charset() or "utf-8")
            return fields, files
        return {k: v[0] for k, v in urllib.parse.parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}, {}

    def do_GET(self):
        path = self.path_only()
        if path == BASE + "script_get_pays.php":
            return self.reply(200, {"Pays": data["countries"]})
        if path == "/fr/afrique/rss":
            with lock:
                return self.reply(200, rss(), "application/rss+xml; charset=utf-8")
        if path.startswith(BASE + "images/"):
            name = path[len(BASE + "images/"):]
            file = os.path.join(image_dir, name)
            if name and "/" not in name and not name.startswith(".") and os.path.isfile(file):
                with open(file, "rb") as f:
                    return self.reply(200, f.read(), "image/jpeg")
        self.reply(404, {"success": 0})

    def do_POST(self):
        path = self.path_only()
        fields, files = self.form()
        with lock:
            m = re.fullmatch(re.escape(BASE) + r"script_(\w+)\.php", path)
            script = m.group(1) if m else None
            if script in SECTIONS:
                key = SECTIONS[script]
                return self.reply(200, {key: data["places"].get(key, {}).get(fields.get("Pays_id"), [])})
            if script in ("increment_like", "add_image"):
                place = find_place(fields.get("section"), fields.get("id"))
                if place is None:
                    return self.reply(404, {"success": 0})
                if script == "increment_like":
                    place["nb_like"] = int(place.get("nb_like") or 0) + 1
                    return self.reply(200, {"success": 1, "nb_like": place["nb_like"]})
                url = store_image(files)
                if url is None:
                    return self.reply(400, {"success": 0})
                place.setdefault("images", []).append({"url": url})
                return self.reply(200, {"success": 1, "url": url})
            if script == "add_etablissement" and fields.get("section") in SECTIONS.values():
                ids = [int(p["id"]) for c in data["places"].values() for ps in c.values() for p in ps
                       if str(p.get("id", "")).isdigit()]
                place = {k: fields.get(k, "") for k in FIELDS}
                place.update(id=str(max(ids, default=0) + 1), nb_like=0, images=[],
                             locations=[{"lat": fields.get("geo_latitude", ""), "lon": fields.get("geo_longitude", "")}])
                url = store_image(files)
                if url:
                    place["images"].append({"url": url})
                country = fields.get("Pays_id") or data["countries"][0]["id"]
                data["places"].setdefault(fields["section"], {}).setdefault(country, []).append(place)
                return self.reply(200, {"success": 1, "id": place["id"]})
        self.reply(404, {"success": 0})


def main():
    global data, image_dir
    ap = argparse.ArgumentParser()
    ap.add_argument("data")
    ap.add_argument("--port", type=int, default=80)
    ap.add_argument("--host", default="127.0.0.1")
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        data = json.load(f)
    image_dir = tempfile.mkdtemp(prefix="backend-images-")
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("backend stub listening on http://%s:%d/ (data %s)" % (args.host, args.port, args.data), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        shutil.rmtree(image_dir, ignore_errors=True)


if __name__ == "__main__":
    main()
