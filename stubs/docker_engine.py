#!/usr/bin/env python3
"""A stand-in for the Docker engine: build, push and pull on localhost:PORT (2375); images and a registry in memory."""
import hashlib, io, json, re, sys, tarfile
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

images, registry = {}, {}


def ref(name, tag=None):
    # A name may carry its tag instead of a tag parameter.
    name, _, own = name.partition(':')
    return name, tag or own or 'latest'


def sha(text):
    return hashlib.sha256(text.encode()).hexdigest()


def build(q, context):
    path = q.get('dockerfile', 'Dockerfile')
    tar = tarfile.open(fileobj=io.BytesIO(context))
    found = [tar.extractfile(m).read().decode() for m in tar if m.name.removeprefix('./') == path]
    steps = [s for s in map(str.strip, ''.join(found).splitlines()) if s and not s.startswith('#')]
    if not steps:
        raise ValueError('%s is missing or has no step' % path)
    layers = [sha(str(steps[:i]))[:12] for i in range(1, len(steps) + 1)]
    for i, step in enumerate(steps):
        yield 'Step %d/%d : %s' % (i + 1, len(steps), step)
        yield ' ---> ' + layers[i]
    yield 'Successfully built ' + layers[-1]
    if 't' in q:
        images[ref(q['t'])] = layers
        yield 'Successfully tagged %s:%s' % ref(q['t'])


def push(name, q):
    key = ref(name, q.get('tag'))
    if key not in images:
        raise ValueError('An image does not exist locally with the tag: ' + key[0])
    registry[key] = layers = images[key]
    yield from ({'status': 'Pushed', 'id': layer} for layer in layers)
    manifest = str(layers)
    yield {'status': '%s: digest: sha256:%s size: %d' % (key[1], sha(manifest), len(manifest))}


def pull(q):
    key = ref(q['fromImage'], q.get('tag'))
    # Before any error: docker-java's pull callback reads the first item's status.
    yield {'status': 'Pulling from ' + key[0], 'id': key[1]}
    if key not in registry:
        raise ValueError('pull access denied for %s, repository does not exist' % key[0])
    images[key] = registry[key]
    yield from ({'status': 'Pull complete', 'id': layer} for layer in images[key])
    yield {'status': 'Status: Downloaded newer image for %s:%s' % key}


class Engine(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_POST(self):
        url = urlsplit(self.path)
        path = unquote(re.sub(r'^/v[\d.]+', '', url.path))
        q = dict(parse_qsl(url.query))
        if path == '/build':
            items = ({'stream': line + '\n'} for line in build(q, self.body()))
        elif path == '/images/create':
            items = pull(q)
        elif re.fullmatch('/images/.+/push', path):
            items = push(path[8:-5], q)
        else:
            return self.send_error(404)
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Connection', 'close')
        self.end_headers()
        try:
            for item in items:
                self.wfile.write(json.dumps(item).encode() + b'\n')
        except Exception as e:
            self.wfile.write(json.dumps({'error': str(e), 'errorDetail': {'message': str(e)}}).encode())

    def body(self):
        data = b''
        while size := int(self.rfile.readline(), 16):
            data += self.rfile.read(size + 2)[:-2]
        return data


if __name__ == '__main__':
    HTTPServer(('localhost', int((sys.argv + ['2375'])[1])), Engine).serve_forever()
